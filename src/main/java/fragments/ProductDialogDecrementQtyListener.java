/*
 * Lowers the dialog's shared order quantity by one per click and rewrites the qtycart label in the
 * popup view, never letting the count fall below zero.
 */
package fragments;

import android.view.View;
import android.widget.TextView;

import com.Valrenor.itworks.R;

class ProductDialogDecrementQtyListener implements android.view.View.OnClickListener {
    final ProductDialogFragment productDialogFragment;
    final View popup;

    ProductDialogDecrementQtyListener(ProductDialogFragment productDialogFragment, View view) {
        this.productDialogFragment = productDialogFragment;
        this.popup = view;
    }

    @Override
    public void onClick(View v) {
        productDialogFragment.selectedItemQty--;
        // Clamps at zero: from 0, a click gives -1, which is reset to 0, so the label reads the
        // localized order text plus " X0".
        if (productDialogFragment.selectedItemQty < 0)
            productDialogFragment.selectedItemQty = 0;
        ((TextView) popup.findViewById(R.id.qtycart)).setText(productDialogFragment.getString(R.string.ENROLL_ORDER_QTY_TEXT) + " X" + productDialogFragment.selectedItemQty);
    }
}
