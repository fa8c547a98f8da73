package com.callatro.prospector;

import android.content.Intent;
import android.view.View;

import com.callatro.prospector.prospectorV2.NotesActivity;

class ProspectDetailsFragment$10
  implements View.OnClickListener
{
  final ProspectDetailsFragment fragment;

  ProspectDetailsFragment$10(ProspectDetailsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    Intent intent = new Intent(this.fragment.getActivity(), NotesActivity.class);
    // The extra key is the one NotesActivity reads to load this contact's notes.
    intent.putExtra("com.callatro.prospector.prospectorV2.KEY_CONTACT_ID", this.fragment.mContact.getID());
    this.fragment.startActivity(intent);
  }
}
