/*
 * Host-supplied push-message settings: the notification icon, the sender id and the activity to
 * launch.
 */
package com.callatro.gcm;

public interface OnGcmInteractionListener {
    public int getNotificationIconId();
    public String getGcmSenderId();
    public Class<?> getActivityToLaunchOnGCM();
}
