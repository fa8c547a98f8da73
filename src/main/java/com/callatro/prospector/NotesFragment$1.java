package com.callatro.prospector;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class NotesFragment$1
  implements View.OnClickListener
{
  final NotesFragment fragment;

  NotesFragment$1(NotesFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    // The view is dereferenced here before the null check below, so that check cannot prevent a
    // crash.
    view.requestFocus();
    InputMethodManager inputManager;
    if (view != null)
    {
       inputManager = (InputMethodManager) this.fragment.getActivity().getSystemService("input_method");
      inputManager.hideSoftInputFromWindow(view.getWindowToken(), 1);
    }
    // Hides the keyboard from whatever now has focus, if anything in the activity is focused.
    inputManager = (InputMethodManager) this.fragment.getActivity().getSystemService("input_method");
    View focus = this.fragment.getActivity().getCurrentFocus();
    if (focus != null)
      inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 2);

    // The screen is closed only after the keyboard is dismissed.
    this.fragment.getFragmentManager().popBackStack();

  }
}
