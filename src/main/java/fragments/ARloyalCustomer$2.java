package fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Valrenor.itworks.R;

class ARloyalCustomer$2 implements View.OnClickListener {
    final ARloyalCustomer fragment;

    ARloyalCustomer$2(ARloyalCustomer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(fragment.activity);
        // Feature 1 removes the title bar; the call has to come before setContentView.
        dialog.requestWindowFeature(1);
        // The transparent window background leaves the look to custom_alert_popup.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_alert_popup);
        TextView textx = (TextView) dialog.findViewById(R.id.alerttxt);
        textx.setText(fragment.getString(R.string.AR_LOYAL_DIALOG_PLACEHOLDER_TEXT));
        // Scrolling is enabled so long placeholder text stays readable inside the popup.
        textx.setMovementMethod(new ScrollingMovementMethod());
        ((Button) dialog.findViewById(R.id.dialogclose)).setOnClickListener(new ARloyalCustomer$2$1(this, dialog));
        dialog.show();
    }
}
