package com.callatro.prospector;

import android.view.View;

class ProspectDetailsFragment$1
  implements View.OnClickListener
{
  final ProspectDetailsFragment fragment;

  ProspectDetailsFragment$1(ProspectDetailsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    // Logs activity type 11 before opening the media library, then refreshes the list so the new
    // entry shows.
    this.fragment.mContact.saveActivity(this.fragment.getActivity(), 11);
    this.fragment.mListener.openMediaLibrary();
    this.fragment.updateActivities();
  }
}
