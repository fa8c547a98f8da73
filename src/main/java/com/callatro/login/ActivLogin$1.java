package com.callatro.login;

import android.view.View;

/**
 * Click handler that forwards the tap to the owning activity's login.
 */
class ActivLogin$1 implements android.view.View.OnClickListener {
    final /* synthetic */ ActivLogin this$0;

    ActivLogin$1(ActivLogin activLogin) {
        this.this$0 = activLogin;
    }

    public void onClick(View v) {
        this.this$0.login();
    }
}
