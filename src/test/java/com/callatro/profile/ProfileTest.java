package com.callatro.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.callatro.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Backend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void takesAPictureOnceTheCameraIsAllowedAndUploadsIt() {
        MainActivity main = Screens.loggedIn();
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowActivity activity = shadowOf(main);
        String[] camera = {Manifest.permission.CAMERA};

        Profile.takePicture(main, null);
        assertEquals(MainActivity.PERMISSIONS_REQUEST_CAMERA, activity.getLastRequestedPermission().requestCode);
        activity.clearNextStartedActivities();
        main.onRequestPermissionsResult(MainActivity.PERMISSIONS_REQUEST_CAMERA, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(activity.getNextStartedActivityForResult());
        main.onRequestPermissionsResult(MainActivity.PERMISSIONS_REQUEST_CAMERA, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult shot = activity.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(Profile.ACTION_CODE_CAPTURE_PHOTO, shot.requestCode);

        String[] uploaded = new String[1];
        new Profile().uploadPicture(main, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888),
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
        assertEquals(uploaded[0], MainActivity.currentUser.ProfilePicUrl);
        String session = MainActivity.currentUser.sessionId;
        assertEquals(uploaded[0], backend.server.sessions.get(session).account.get("ProfilePicUrl").getAsString());
    }
}
