package fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;

import image.ChooserType;

/**
 * The user's dashboard: name, customer key and picture, which can be changed from the gallery.
 */
public class DashboardFragment extends Fragment {
	Main activity;
	private ImageView avatar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (Main) getActivity();
		View view = inflater.inflate(R.layout.fragment_itworks_dashboard, container, false);
		view.findViewById(R.id.img_back_arrow).setOnClickListener(new DashboardFragment$1(this));
		view.findViewById(R.id.img_arrow).setOnClickListener(new DashboardFragment$2(this));
		view.findViewById(R.id.edit_pic).setOnClickListener(new DashboardFragment$3(this));
		avatar = (ImageView) view.findViewById(R.id.img_avatar);
		((TextView) view.findViewById(R.id.txt_name)).setText(Main.Name);
		((TextView) view.findViewById(R.id.txt_customer_key)).setText(Main.CustomerKey);
		return view;
	}

	void PromptImageUpload() {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ChooserType.REQUEST_PICK_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ChooserType.REQUEST_PICK_PICTURE && resultCode == Activity.RESULT_OK && data != null)
			avatar.setImageURI(data.getData());
	}
}
