package com.callatro.prospector;

import android.view.View;

class ProspectDetailsFragment$11
  implements View.OnClickListener
{
  final ProspectDetailsFragment fragment;

  ProspectDetailsFragment$11(ProspectDetailsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    this.fragment.getFragmentManager().popBackStack();
  }
}
