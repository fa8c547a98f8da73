package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARStepsToSuccessFragment$6 implements View.OnClickListener
{
  final ARStepsToSuccessFragment fragment;

  ARStepsToSuccessFragment$6(ARStepsToSuccessFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    // Sorts on LCChecked with the shared flag, which is flipped after the arrow is updated.
    this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "LCChecked", false);
    this.fragment.activity.changeArrowKeepColor(this.fragment.lcsarrow, true, this.fragment.sortacscending);
    this.fragment.sortacscending = (!this.fragment.sortacscending);
    this.fragment.SetData();
  }
}
