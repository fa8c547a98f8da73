/*
 * Callbacks a host supplies to a login screen: company id, password focus, mode changes,
 * successful login and unknown user.
 */
package com.callatro.webservice;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.json.JSONObject;

public interface OnLoginInteractionListener {
    int getCompanyId();
    void onPasswordTextFocusChange(Activity host,View view,boolean active);
    void userChangedMode(int mode, String customUrl);
    void userDidLogin(JSONObject response, Context ctx);

    void onUserIdNotFound(Activity host);

}
