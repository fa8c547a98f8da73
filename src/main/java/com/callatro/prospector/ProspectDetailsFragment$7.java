package com.callatro.prospector;

import android.view.View;

class ProspectDetailsFragment$7
  implements View.OnClickListener
{
  final ProspectDetailsFragment fragment;

  ProspectDetailsFragment$7(ProspectDetailsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    // Shows the same scheduling dialog as the other schedule buttons.
    this.fragment.new AlertDialogPrePopup(this.fragment.getActivity(), this.fragment.mContact.getScheduleDate()).show();
  }
}
