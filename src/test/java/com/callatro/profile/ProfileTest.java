package com.callatro.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Backend;
import testsupport.FragmentHost;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void takesAPictureOnceTheCameraIsAllowedAndUploadsIt() {
        FragmentHost host = FragmentHost.start(backend);
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowActivity activity = shadowOf(host);

        Profile.takePicture(host, null);
        assertEquals(123, activity.getLastRequestedPermission().requestCode);
        activity.getNextStartedActivityForResult();
        host.cameraPermissionCallback.onCallback(false);
        assertNull(activity.getNextStartedActivityForResult());
        host.cameraPermissionCallback.onCallback(true);
        ShadowActivity.IntentForResult camera = activity.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Profile.ACTION_CODE_CAPTURE_PHOTO, camera.requestCode);

        String[] uploaded = new String[1];
        new Profile().uploadPicture(host, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888),
                new Profile.ProfileUploadCallback() {
                    @Override
                    public void onSucessCallback(String urlImage) {
                        uploaded[0] = urlImage;
                    }

                    @Override
                    public void onFailureCallback(String message) {
                        uploaded[0] = "failed: " + message;
                    }
                });
        Backend.waitUntil(() -> uploaded[0] != null);
        assertTrue(uploaded[0], uploaded[0].startsWith("data:image/jpeg;base64,"));
        assertEquals(uploaded[0], host.profilePictureUrl);
        String session = backend.server.sessions.keySet().iterator().next();
        assertEquals(uploaded[0], backend.server.sessions.get(session).account.get("ProfilePicUrl").getAsString());
    }
}
