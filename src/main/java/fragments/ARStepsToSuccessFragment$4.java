package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARStepsToSuccessFragment$4 implements View.OnClickListener
{
  final ARStepsToSuccessFragment fragment;

  ARStepsToSuccessFragment$4(ARStepsToSuccessFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    // The last argument is true for DaysLeft, unlike the name and checkbox columns, which pass
    // false.
    this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "DaysLeft", true);
    this.fragment.activity.changeArrowKeepColor(this.fragment.daysleftarrowleft, true, this.fragment.sortacscending);
    this.fragment.sortacscending = (!this.fragment.sortacscending);
    this.fragment.SetData();
  }
}
