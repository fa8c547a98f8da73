package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARStepsToSuccessFragment$3 implements View.OnClickListener
{
  final ARStepsToSuccessFragment fragment;

  ARStepsToSuccessFragment$3(ARStepsToSuccessFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    // Sorts with the current flag, marks the arrow, then flips the flag, so taps alternate the
    // order.
    this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "LastName", false);
    this.fragment.activity.changeArrowKeepColor(this.fragment.namearrow, true, this.fragment.sortacscending);
    this.fragment.sortacscending = (!this.fragment.sortacscending);
    this.fragment.SetData();
  }
}
