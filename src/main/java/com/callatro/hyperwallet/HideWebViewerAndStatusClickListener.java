package com.callatro.hyperwallet;

import android.view.View;
import android.view.View.OnClickListener;

import com.callatro.prospector.R;

/* HideWebViewerAndStatus Click Listener hides the web viewer and reloads the status */
class HideWebViewerAndStatusClickListener implements OnClickListener {

    final HyperWalletFragment fragment;

    HideWebViewerAndStatusClickListener(HyperWalletFragment f){
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment._view.findViewById(R.id.webviewer).setVisibility(View.GONE);
        // The viewer is hidden first, then GetStatus reloads the status shown behind it.
        fragment.GetStatus();
    }
}
