package com.callatro.prospector;

import android.support.v7.app.AlertDialog;
import android.view.View;

class ProspectDetailsFragment$8
  implements View.OnClickListener
{
  final ProspectDetailsFragment fragment;

  ProspectDetailsFragment$8(ProspectDetailsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    // Prefilled with the current schedule date, like the other schedule buttons.
    AlertDialog alertDialog = this.fragment.new AlertDialogPrePopup(this.fragment.getActivity(), this.fragment.mContact.getScheduleDate());
    alertDialog.show();
  }
}
