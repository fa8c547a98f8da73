package fragments;

import android.view.View;

/**
 * Back button handler that returns to the action reports list.
 */
class ARStepsToSuccessFragment$1 implements View.OnClickListener
{
  final ARStepsToSuccessFragment fragment;

  ARStepsToSuccessFragment$1(ARStepsToSuccessFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    this.fragment.activity.replaceFragment(new ActionReportsListFragment());
  }
}
