package com.callatro.prospector;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.callatro.prospector.contact.ActivityUpdate;

import java.util.Date;

class ProspectDetailsFragment$4
  implements View.OnClickListener
{
  final ProspectDetailsFragment fragment;

  ProspectDetailsFragment$4(ProspectDetailsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    Intent sendIntent = new Intent("android.intent.action.VIEW");
    // Opens the SMS app addressed to the contact. Activity type 7 is logged and saved at once,
    // even if no message is sent.
    sendIntent.setData(Uri.parse("sms:" + this.fragment.phoneNumber));
    this.fragment.startActivity(sendIntent);
    
    ActivityUpdate activityUpdate = new ActivityUpdate(this.fragment.mContact.getID());
    activityUpdate.setType(7);
    activityUpdate.setTime(new Date());
    this.fragment.mContact.getActivityUpdates().add(activityUpdate);
    this.fragment.mContact.save(this.fragment.getActivity());
  }
}
