package com.callatro.login;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.callatro.prospector.R;

class ActivLogin$3 implements android.view.View.OnClickListener {
    final /* synthetic */ ActivLogin this$0;

    ActivLogin$3(ActivLogin activLogin) {
        this.this$0 = activLogin;
    }

    public void onClick(View v) {
        String url = null;
        Intent browserIntent = null;
        // Only mode 2 selects the production link; a missing extra defaults to 1, so any other
        // mode opens the development link.
        switch (this.this$0.getIntent().getIntExtra("mode", 1)) {
            case 2:
                url = this.this$0.getString(R.string.FORGOT_PASSWORD_LINK_PROD);
                break;
            default:
                url = this.this$0.getString(R.string.FORGOT_PASSWORD_LINK_DEV);
                break;
        }
        Log.v("login uri", url);
        // Opens the link in whatever app handles ACTION_VIEW for the parsed URI.
        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        this.this$0.startActivity(browserIntent);
    }
}
