package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARRuby$3 implements View.OnClickListener
{
  final ARRuby fragment;

  ARRuby$3(ARRuby fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    // Sorts by the current direction first, then flips it, so the next tap reverses the order.
    this.fragment.sortedarray = Main.sortJsonArray(this.fragment.sortedarray, this.fragment.sortacscending, "LastName", false);
    // The arrow shows the direction just applied, before it is flipped.
    this.fragment.activity.changeArrowKeepColor(this.fragment.arrow1, true, this.fragment.sortacscending);
    this.fragment.sortacscending = (!this.fragment.sortacscending);
    this.fragment.SetData();
  }
}
