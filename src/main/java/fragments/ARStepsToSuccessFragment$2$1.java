package fragments;

import android.app.Dialog;
import android.view.View;

/**
 * Close button handler for the steps info dialog; it only dismisses that dialog.
 */
class ARStepsToSuccessFragment$2$1 implements View.OnClickListener
{
  final ARStepsToSuccessFragment$2 parentListener;
  final Dialog dialog;

  ARStepsToSuccessFragment$2$1(ARStepsToSuccessFragment$2 parentListener, Dialog dialog)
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
