package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARStepsToSuccessFragment$8 implements View.OnClickListener
{
  final ARStepsToSuccessFragment fragment;

  ARStepsToSuccessFragment$8(ARStepsToSuccessFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    // Sorts on GrChecked, then SetData redraws the list from sortedarray.
    this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "GrChecked", false);
    this.fragment.activity.changeArrowKeepColor(this.fragment.gorubyarrow, true, this.fragment.sortacscending);
    this.fragment.sortacscending = (!this.fragment.sortacscending);
    this.fragment.SetData();
  }
}
