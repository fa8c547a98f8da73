package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARRuby$5 implements View.OnClickListener
{
  final ARRuby fragment;

  ARRuby$5(ARRuby fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "QualifiedLeftLeg", false);
    this.fragment.activity.changeArrowKeepColor(this.fragment.arrow3, true, this.fragment.sortacscending);
    this.fragment.sortacscending = (!this.fragment.sortacscending);
    this.fragment.SetData();
  }
}
