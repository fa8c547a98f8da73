/*
 * Handles a click by collapsing the webviewer view found in the given fragment's _view; the
 * fragment is fixed at construction.
 */
package com.callatro.hyperwallet;

import android.view.View;
import android.view.View.OnClickListener;

import com.callatro.prospector.R;

/* HideWebViewer Click Listener just hides the web viewer. */
class HideWebViewerClickListener implements OnClickListener {

    final HyperWalletFragment fragment;

    HideWebViewerClickListener(HyperWalletFragment f){
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // GONE also frees the viewer's layout space, unlike INVISIBLE.
        fragment._view.findViewById(R.id.webviewer).setVisibility(View.GONE);
    }
}
