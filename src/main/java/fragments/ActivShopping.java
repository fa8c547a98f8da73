package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;

/**
 * The shop as one screen of Main, ActivCart's layout: the product list with the menu button.
 */
public class ActivShopping extends Fragment {
	Main activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (Main) getActivity();
		View view = inflater.inflate(R.layout.activity_cart_list, container, false);
		View menu = view.findViewById(R.id.img_arrow);
		menu.setOnClickListener(new MenuClickListener(this));
		// The header row is the old shell's; the new shell's cart shows the layout without it.
		((View) menu.getParent()).setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.head_title)).setText(R.string.MENU_SHOP);
		// The cart layout holds both the product list and the cart's line items. Here only the
		// product list shows, and checkout is hidden.
		ListView list = (ListView) view.findViewById(R.id.listView1);
		list.setVisibility(View.VISIBLE);
		view.findViewById(R.id.list_lineitems).setVisibility(View.GONE);
		view.findViewById(R.id.checkoutbutton).setVisibility(View.GONE);
		// The products fill this list on this fragment's behalf.
		ShoppingFragment.showProducts(this, list);
		return view;
	}

	/**
	 * Opens the activity's menu when clicked.
	 */
	static class MenuClickListener implements View.OnClickListener {
		final ActivShopping fragment;

		MenuClickListener(ActivShopping fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.activity.menuToggle(true);
		}
	}
}
