/*
 * Raises the dialog's shared autoship counter by one per click and rewrites the qtycartauto label
 * in the popup view; the decrement listener changes the same field.
 */
package fragments;

import android.view.View;
import android.widget.TextView;

import com.Valrenor.itworks.R;

class ProductDialogIncrementAutoshipListener implements android.view.View.OnClickListener {
    final ProductDialogFragment productDialogFragment;
    final View popup;
    ProductDialogIncrementAutoshipListener(ProductDialogFragment productDialogFragment, View view){
        this.productDialogFragment = productDialogFragment;
        this.popup = view;
    }

    @Override
    public void onClick(View v) {
        // The label is rebuilt from the localized autoship text + " X" + count, so a counter at 2
        // becomes 3 and shows "... X3".
        productDialogFragment.selectedItemQtyAutoship++;
        ((TextView) popup.findViewById(R.id.qtycartauto)).setText(productDialogFragment.getString(R.string.ENROLL_AUTOSHIP_QTY_TEXT) + " X" + productDialogFragment.selectedItemQtyAutoship);
    }
}
