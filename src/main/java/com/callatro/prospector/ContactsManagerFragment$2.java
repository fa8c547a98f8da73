package com.callatro.prospector;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

class ContactsManagerFragment$2
  implements View.OnClickListener
{
  final ContactsManagerFragment fragment;

  ContactsManagerFragment$2(ContactsManagerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    // The flag is set before launching so the fragment can tell on return that the user may have
    // added a contact.
    this.fragment.hasSentNewContactRequest = true;
    // Opens the system contact editor for a new contact.
    Intent intent = new Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI);
    this.fragment.startActivity(intent);
  }
}
