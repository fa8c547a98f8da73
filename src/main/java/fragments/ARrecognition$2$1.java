package fragments;

import android.app.Dialog;
import android.view.View;

/**
 * Close-button handler for the ARrecognition$2 popup; it dismisses only that dialog.
 */
class ARrecognition$2$1 implements View.OnClickListener {
    final ARrecognition$2 parent;
    final Dialog dialog;

    ARrecognition$2$1(ARrecognition$2 parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
