package fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Valrenor.itworks.R;

class ARleadership$2 implements View.OnClickListener {
    final ARleadership fragment;

    ARleadership$2(ARleadership fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(fragment.activity);
        // Feature 1 asks for a window without a title bar; it must be requested before
        // setContentView.
        dialog.requestWindowFeature(1);
        // A fully transparent background lets the custom layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_alert_popup);
        TextView textx = (TextView) dialog.findViewById(R.id.alerttxt);
        textx.setText(fragment.getString(R.string.AR_LEADERSHIP_DIALOG_PLACEHOLDER_TEXT));
        // Without a movement method the TextView does not scroll, so long text would be cut off.
        textx.setMovementMethod(new ScrollingMovementMethod());
        ((Button) dialog.findViewById(R.id.dialogclose)).setOnClickListener(new ARleadership$2$1(this, dialog));
        dialog.show();
    }
}
