package fragments;

import android.app.Dialog;
import android.view.View;

/**
 * Close-button handler for the popup built in ARleadership$2; it only dismisses the dialog it was
 * given.
 */
class ARleadership$2$1 implements View.OnClickListener {
    final ARleadership$2 parent;
    final Dialog dialog;

    ARleadership$2$1(ARleadership$2 parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
