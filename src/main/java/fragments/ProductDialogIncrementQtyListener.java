/*
 * Raises the dialog's shared order quantity by one per click and rewrites the qtycart label in the
 * popup view; the decrement listener works on the same field.
 */
package fragments;

import android.view.View;
import android.widget.TextView;

import com.Valrenor.itworks.R;

class ProductDialogIncrementQtyListener implements android.view.View.OnClickListener {
    final ProductDialogFragment productDialogFragment;
    final View popup;
    ProductDialogIncrementQtyListener(ProductDialogFragment productDialogFragment, View view){
        this.productDialogFragment = productDialogFragment;
        this.popup = view;
    }

    @Override
    public void onClick(View v) {
        // The label is rebuilt as the localized order text + " X" + count, e.g. from 4 to 5 it
        // shows "... X5".
        productDialogFragment.selectedItemQty++;
        ((TextView) popup.findViewById(R.id.qtycart)).setText(productDialogFragment.getString(R.string.ENROLL_ORDER_QTY_TEXT) + " X" + productDialogFragment.selectedItemQty);
    }
}
