package com.callatro.login;

import android.view.View;

/**
 * Forwards password field focus changes, with the activity and view, to the activity's login
 * listener.
 */
class ActivLogin$2 implements android.view.View.OnFocusChangeListener {
    final /* synthetic */ ActivLogin this$0;

    ActivLogin$2(ActivLogin activLogin) {
        this.this$0 = activLogin;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        this.this$0.loginListener.onPasswordTextFocusChange(this.this$0, v, hasFocus);
    }
}
