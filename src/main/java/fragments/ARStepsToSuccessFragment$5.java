package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARStepsToSuccessFragment$5 implements View.OnClickListener
{
  final ARStepsToSuccessFragment fragment;

  ARStepsToSuccessFragment$5(ARStepsToSuccessFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    // All columns share one direction flag, so the first tap on a new column may sort it either
    // way.
    this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "CQChecked", false);
    this.fragment.activity.changeArrowKeepColor(this.fragment.fsqarrow, true, this.fragment.sortacscending);
    this.fragment.sortacscending = (!this.fragment.sortacscending);
    this.fragment.SetData();
  }
}
