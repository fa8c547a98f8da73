/*
 * Shows one product and starts adding it to the cart. The product goes into the fragment arguments
 * as Gson JSON and is rebuilt on each onCreateView. The listener is held only in a field. When
 * "done" is tapped, a nested quantity dialog gets the product and the listener and is shown
 * through the child fragment manager; its confirm and cancel listeners receive the dialog itself.
 */
package com.callatro.shopping;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.callatro.prospector.R;
import com.google.gson.Gson;

/**
 * A product of the "2" shop: its name, price and text. "Add to cart" asks for the quantity, and
 * the quantity dialog hands the product on to the cart.
 */
public class ProductDialogFragment2 extends AbstractProductDetailsFragment {
	private static final String KEY_PRODUCT = "product";
	/**
	 * Kept in a field, not in the arguments, so it is set only on instances built by newInstance.
	 */
	private OnCartItemUpdateListener mOnCartItemUpdateListener;

	interface OnCartItemUpdateListener {
		void addCartItem(Product p);
	}

	public static ProductDialogFragment2 newInstance(OnCartItemUpdateListener listener, Product product) {
		ProductDialogFragment2 fragment = new ProductDialogFragment2();
		Bundle args = new Bundle();
		// Gson writes the product's fields as JSON text, because a Bundle cannot hold the object
		// itself.
		args.putString(KEY_PRODUCT, new Gson().toJson(product));
		fragment.setArguments(args);
		fragment.mOnCartItemUpdateListener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Parsed again on each view creation, so the product shown and handed on is a new object
		// built from the arguments.
		final Product product = new Gson().fromJson(getArguments().getString(KEY_PRODUCT), Product.class);
		View view = inflater.inflate(R.layout.fragment_product_dialog2, container, false);
		((TextView) view.findViewById(R.id.TxtProductName)).setText(product.name);
		((TextView) view.findViewById(R.id.TxtPriceRetail)).setText(product.priceFormatted);
		((TextView) view.findViewById(R.id.desc)).setText(product.text);
		view.findViewById(R.id.buttondone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quantity dialog is built directly and given both fields before show, since
				// it has no newInstance of its own.
				QuantityDialogFragment dialog = new QuantityDialogFragment();
				dialog.mProduct = product;
				dialog.mOnCartItemUpdateListener = mOnCartItemUpdateListener;
				dialog.show(getChildFragmentManager(), "quantity");
			}
		});
		return view;
	}

	/** Asks how many to put in the cart (1 to 10); confirm hands the product on, cancel just closes. */
	public static class QuantityDialogFragment extends DialogFragment {
		/**
		 * Set by the outer fragment before show; the dialog reads nothing from arguments.
		 */
		Product mProduct;
		Spinner mSpinner;
		OnCartItemUpdateListener mOnCartItemUpdateListener;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.dialog_product_quantity, container, false);
			// Builds the choices "1" to "10"; for example, i = 0 gives "1" and i = 9 gives "10".
			String[] quantities = new String[10];
			for (int i = 0; i < quantities.length; i++) {
				quantities[i] = String.valueOf(i + 1);
			}
			mSpinner = (Spinner) view.findViewById(R.id.quantity_spinner);
			mSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, quantities));
			view.findViewById(R.id.confirm).setOnClickListener(new ConfirmClickListener(this));
			view.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
			return view;
		}
	}
}
