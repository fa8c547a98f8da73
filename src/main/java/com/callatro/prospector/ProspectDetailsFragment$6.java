package com.callatro.prospector;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.callatro.prospector.contact.ActivityUpdate;

import java.util.Date;

class ProspectDetailsFragment$6
  implements View.OnClickListener
{
  final ProspectDetailsFragment fragment;

  ProspectDetailsFragment$6(ProspectDetailsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    // The chooser lists only apps that handle mailto. Activity type 6 is logged even if no email
    // is sent.
    Intent emailIntent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", this.fragment.emailAddress, null));
    emailIntent.putExtra("android.intent.extra.SUBJECT", "Email via Prospector");
    this.fragment.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    ActivityUpdate activityUpdate = new ActivityUpdate(this.fragment.mContact.getID());
    activityUpdate.setType(6);
    activityUpdate.setTime(new Date());
    this.fragment.mContact.getActivityUpdates().add(activityUpdate);
    this.fragment.mContact.save(this.fragment.getActivity());
  }
}
