package fragments;

import android.app.Dialog;
import android.view.View;

/**
 * Close-button handler for the popup from ARloyalCustomer$2; it dismisses only that dialog.
 */
class ARloyalCustomer$2$1 implements View.OnClickListener {
    final ARloyalCustomer$2 parent;
    final Dialog dialog;

    ARloyalCustomer$2$1(ARloyalCustomer$2 parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
