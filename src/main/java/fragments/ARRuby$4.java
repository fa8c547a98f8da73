package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARRuby$4 implements View.OnClickListener
{
  final ARRuby fragment;

  ARRuby$4(ARRuby fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    // Shares one direction flag with the other columns, so switching columns continues the toggle.
    this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "isExecutive", false);
    this.fragment.activity.changeArrowKeepColor(this.fragment.arrow2, true, this.fragment.sortacscending);
    this.fragment.sortacscending = (!this.fragment.sortacscending);
    this.fragment.SetData();
  }
}
