/*
 * Shows one cart item, passed as JSON text in argument "cartitem", with its name, formatted price,
 * HTML details and image. Its order and autoship quantities are held in fields that the plus and
 * minus listeners receive along with the root view. The parent fragment must implement
 * OnUpdateItemListener, as CartFragment does. The close button only dismisses.
 */
package fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.Valrenor.itworks.R;
import com.facebook.drawee.view.SimpleDraweeView;

import dalteza.JSONObject;

import objects.Product;

import utilities.Utilities;

/**
 * The ProductDialog Activity as a dialog over the cart: the item (argument "cartitem") with its
 * order and autoship quantities; Done sends them, Delete sends 0 and 0, to the parent fragment.
 */
public class ProductDialogFragment extends DialogFragment {
	/**
	 * CartFragment's updateItem closes this dialog and posts the quantities.
	 */
	interface OnUpdateItemListener {
		void updateItem(Product item);
	}

	JSONObject selecteditem;
	/**
	 * These start from the item's Quantity and AutoshipQuantity, and the quantity listeners change
	 * them.
	 */
	int selectedItemQty, selectedItemQtyAutoship;
	OnUpdateItemListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast throws if the parent fragment does not implement the interface, and a dialog
		// shown without a parent fragment gets null.
		mListener = (OnUpdateItemListener) getParentFragment();
		selecteditem = Utilities.GetJson(getArguments().getString("cartitem"));
		View view = inflater.inflate(R.layout.activity_product_dialog, container, false);
		// An item without Quantity starts at 1 and one without AutoshipQuantity at 0; a quantity
		// of 2 reads as "X2" in the label below.
		selectedItemQty = selecteditem.has("Quantity") ? selecteditem.getInt("Quantity") : 1;
		selectedItemQtyAutoship = selecteditem.has("AutoshipQuantity") ? selecteditem.getInt("AutoshipQuantity") : 0;
		((TextView) view.findViewById(R.id.prod_title)).setText(selecteditem.getString("Name"));
		((TextView) view.findViewById(R.id.pricepopup)).setText(selecteditem.getString("PriceFormatted"));
		((TextView) view.findViewById(R.id.qtycart)).setText(getString(R.string.ENROLL_ORDER_QTY_TEXT) + " X" + selectedItemQty);
		((TextView) view.findViewById(R.id.qtycartauto)).setText(getString(R.string.ENROLL_AUTOSHIP_QTY_TEXT) + " X" + selectedItemQtyAutoship);
		((WebView) view.findViewById(R.id.textpopup)).loadDataWithBaseURL(null, selecteditem.getString("Details"), "text/html", "utf-8", null);
		((SimpleDraweeView) view.findViewById(R.id.popupimage)).setImageURI(Uri.parse(selecteditem.getString("ImageUrl")));
		// The autoship controls are hidden only when AllowOnAutoOrder is present and false; a
		// missing flag keeps them.
		if (selecteditem.has("AllowOnAutoOrder") && !selecteditem.getBoolean("AllowOnAutoOrder"))
			view.findViewById(R.id.popupoptions2).setVisibility(View.GONE);
		// Delete shows in every case here.
		view.findViewById(R.id.deletebutton).setVisibility(View.VISIBLE);
		view.findViewById(R.id.popup).setOnClickListener(new ProductDialogNoOpListener(this));
		view.findViewById(R.id.plus).setOnClickListener(new ProductDialogIncrementQtyListener(this, view));
		view.findViewById(R.id.minus).setOnClickListener(new ProductDialogDecrementQtyListener(this, view));
		view.findViewById(R.id.plus2).setOnClickListener(new ProductDialogIncrementAutoshipListener(this, view));
		view.findViewById(R.id.minus2).setOnClickListener(new ProductDialogDecrementAutoshipListener(this, view));
		view.findViewById(R.id.buttondone).setOnClickListener(new ProductDialogConfirmListener(this));
		view.findViewById(R.id.deletebutton).setOnClickListener(new ProductDialogUpdateListener(this));
		view.findViewById(R.id.closebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
