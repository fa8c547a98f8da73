/*
 * Host hooks for camera-permission callbacks and new profile picture URLs.
 */
package com.callatro.profile;

public interface OnProfileInteractionListener {
    void setCameraPermissionCallback(Profile.CameraPermissionCallback cameraPermissionCallback);
    void onProfilePictureUpdate(String url);
}
