package com.callatro.prospector;

import android.view.View;

class ProspectDetailsFragment$9
  implements View.OnClickListener
{
  final ProspectDetailsFragment fragment;

  ProspectDetailsFragment$9(ProspectDetailsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    // Opens settings with a back stack entry, so Back returns to the details screen.
    this.fragment.mListener.replaceFragmentAddBackstack(new SettingsFragment());
  }
}
