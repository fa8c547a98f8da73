// Stand-in for Play services' GoogleCloudMessaging (not served by any registry here): the token scope it names.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
