package fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Valrenor.itworks.R;

class ARrecognition$2 implements View.OnClickListener {
    final ARrecognition fragment;

    ARrecognition$2(ARrecognition fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(fragment.activity);
        // Feature 1 hides the title bar; it must be requested before the content view is set.
        dialog.requestWindowFeature(1);
        // The transparent background lets the popup layout provide its own frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_alert_popup);
        TextView textx = (TextView) dialog.findViewById(R.id.alerttxt);
        textx.setText(fragment.getString(R.string.AR_RECOGNITION_DIALOG_PLACEHOLDER_TEXT));
        // A movement method is needed for the TextView to scroll long text.
        textx.setMovementMethod(new ScrollingMovementMethod());
        ((Button) dialog.findViewById(R.id.dialogclose)).setOnClickListener(new ARrecognition$2$1(this, dialog));
        dialog.show();
    }
}
