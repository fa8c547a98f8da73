// Stand-in for Play services' GCM InstanceID (not served by any registry here): hands out one token per app
// while GooglePlayServicesUtil.availability says Play services are there, and fails as the real one does otherwise.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static InstanceID instance;
    private final String id = UUID.randomUUID().toString();

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (GooglePlayServicesUtil.availability != ConnectionResult.SUCCESS) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // The token is built from local parts here. The real one is issued by the server.
        return id + ":" + authorizedEntity + ":" + scope;
    }
}
