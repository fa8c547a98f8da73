package com.callatro.prospector;

import android.view.View;

class ProspectDetailsFragment$3
  implements View.OnClickListener
{
  final ProspectDetailsFragment fragment;

  ProspectDetailsFragment$3(ProspectDetailsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    // The dialog is prefilled with the contact's current scheduled date.
    this.fragment.new AlertDialogPrePopup(this.fragment.getActivity(), this.fragment.mContact.getScheduleDate()).show();
  }
}
