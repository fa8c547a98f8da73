package fragments;

import android.view.View;

/**
 * Back button handler that returns to the action reports list.
 */
class ARRuby$1 implements View.OnClickListener
{
  final ARRuby fragment;

  ARRuby$1(ARRuby fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    this.fragment.activity.replaceFragment(new ActionReportsListFragment());
  }
}
