package com.callatro.prospector;

import android.view.View;

/**
 * Back button handler that pops the top entry of the host activity's back stack.
 */
class ContactsManagerFragment$1
  implements View.OnClickListener
{
  final ContactsManagerFragment fragment;

  ContactsManagerFragment$1(ContactsManagerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    // Throws if the fragment is detached, because getActivity() then returns null.
    this.fragment.getActivity().getSupportFragmentManager().popBackStack();
  }
}
