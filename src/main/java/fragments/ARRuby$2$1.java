package fragments;

import android.app.Dialog;
import android.view.View;

/**
 * Close button handler for the info dialog; it only dismisses that dialog.
 */
class ARRuby$2$1 implements View.OnClickListener
{
  final ARRuby$2 parentListener;
  final Dialog dialog;

  ARRuby$2$1(ARRuby$2 parentListener, Dialog dialog)
  {
    this.parentListener = parentListener;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    dialog.dismiss();
  }
}
