/*
 * Lowers the dialog's shared autoship counter by one per click and rewrites the qtycartauto label
 * inside the popup view that was passed in, keeping the count at zero or more.
 */
package fragments;

import android.view.View;
import android.widget.TextView;

import com.Valrenor.itworks.R;

class ProductDialogDecrementAutoshipListener implements android.view.View.OnClickListener {
    final ProductDialogFragment productDialogFragment;
    final View popup;

    ProductDialogDecrementAutoshipListener(ProductDialogFragment productDialogFragment, View view) {
        this.productDialogFragment = productDialogFragment;
        this.popup = view;
    }

    @Override
    public void onClick(View v) {
        productDialogFragment.selectedItemQtyAutoship--;
        // Clamps at zero: from 0, a click takes the counter to -1 and this resets it to 0, so the
        // label shows the localized autoship text followed by " X0".
        if (productDialogFragment.selectedItemQtyAutoship < 0)
            productDialogFragment.selectedItemQtyAutoship = 0;

        ((TextView) popup.findViewById(R.id.qtycartauto)).setText(productDialogFragment.getString(R.string.ENROLL_AUTOSHIP_QTY_TEXT) + " X" + productDialogFragment.selectedItemQtyAutoship);
    }
}
