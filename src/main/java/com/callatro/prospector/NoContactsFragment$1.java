package com.callatro.prospector;

import android.view.View;

class NoContactsFragment$1
  implements View.OnClickListener
{
  final NoContactsFragment fragment;

  NoContactsFragment$1(NoContactsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    // Opens or closes the host's side menu.
    this.fragment.mListener.toggleSideMenu();
  }
}
