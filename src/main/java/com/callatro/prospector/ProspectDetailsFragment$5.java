package com.callatro.prospector;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.callatro.prospector.contact.ActivityUpdate;

import java.util.Date;

class ProspectDetailsFragment$5
  implements View.OnClickListener
{
  final ProspectDetailsFragment fragment;

  ProspectDetailsFragment$5(ProspectDetailsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    // Opens the dialer without calling. Activity type 5 is logged and saved even if the user never
    // calls.
    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.fragment.phoneNumber));
    this.fragment.startActivity(intent);
    ActivityUpdate activityUpdate = new ActivityUpdate(this.fragment.mContact.getID());
    activityUpdate.setType(5);
    activityUpdate.setTime(new Date());
    this.fragment.mContact.getActivityUpdates().add(activityUpdate);
    this.fragment.mContact.save(this.fragment.getActivity());
  }
}
