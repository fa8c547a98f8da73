/*
 * A click listener whose onClick does nothing, so the view it is attached to takes clicks without
 * any effect.
 */
package fragments;

import android.view.View;

class ProductDialogNoOpListener implements android.view.View.OnClickListener {
    final ProductDialogFragment productDialogFragment;

    ProductDialogNoOpListener(ProductDialogFragment productDialogFragment) {
        this.productDialogFragment = productDialogFragment;
    }

    @Override
    public void onClick(View v) {
        //do nothing
    }
}
