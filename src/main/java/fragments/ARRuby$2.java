package fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Valrenor.itworks.R;

/**
 * Opens a borderless info dialog with scrollable placeholder text.
 */
class ARRuby$2 implements View.OnClickListener
{
  final ARRuby fragment;

  ARRuby$2(ARRuby fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    Dialog dialog = new Dialog(this.fragment.activity);
    // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView.
    dialog.requestWindowFeature(1);
    // Color 0 is fully transparent, so only the custom layout's own background shows.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

    dialog.setContentView(R.layout.custom_alert_popup);

    TextView textx = (TextView)dialog.findViewById(R.id.alerttxt);
    textx.setText(this.fragment.getString(R.string.AR_RUBY_DIALOG_PLACEHOLDER_TEXT));
    textx.setMovementMethod(new ScrollingMovementMethod());
    Button dialogButton = (Button)dialog.findViewById(R.id.dialogclose);

    dialogButton.setOnClickListener(new ARRuby$2$1(this, dialog));

    dialog.show();
  }
}
