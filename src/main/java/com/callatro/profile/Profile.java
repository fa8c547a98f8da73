/*
 * Bitmap helpers for profile pictures: finding a bitmap's shorter side, centre-cropping a camera
 * image to a square, JPEG-encoding at quality 80, and launching the camera capture intent whose
 * result returns through onActivityResult under a request code. The nested interfaces carry upload
 * outcomes and camera permission answers back to callers.
 */
package com.callatro.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Profile {

    private boolean isGettingProfile = false;

    /**
     * Returns the shorter side, which is the largest square that fits; 1920x1080 gives 1080.
     */
    public static int getSquareCropDimensionForBitmap(Bitmap bitmap)
    {
        int dim;

        if (bitmap.getWidth() >= bitmap.getHeight())
            dim = bitmap.getHeight();
        else
            dim = bitmap.getWidth();

        return dim;
    }

    /**
     * Encodes as JPEG at quality 80 into an in-memory stream; the bytes are copied out before the
     * stream is closed.
     */
    public byte[] convertToBytes(Bitmap target) {
        int width = target.getWidth();
        int height = target.getHeight();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // compress the bitmap as JPEG into byte[]
        Bitmap realImage = target;
        realImage.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        byte[] imagedata = null;
        try {
            imagedata = bos.toByteArray();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imagedata;
    }

    /**
     * Request codes handed to startActivityForResult so onActivityResult can tell which request
     * returned.
     */
    public final static int ACTION_CODE_CAPTURE_PHOTO = 4553;
    public static final int ACTION_CODE_SELECT_PHOTO = 4554;
    public interface ProfileUploadCallback {

        public void onSucessCallback(String urlImage);

        public void onFailureCallback(String message);
    }

    // take a picture and pass result along to onActivityResult
    private static void dispatchTakePictureIntent(Activity context, Fragment fragment, int actionCode) {

        // Without a camera feature nothing is launched and no result arrives.
        boolean hasCamera = context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (hasCamera) {
            Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // With a null fragment the activity starts the intent and gets the result; otherwise
            // the fragment does.
            if (fragment == null) {
                context.startActivityForResult(takePictureIntent, actionCode);
            } else {
                fragment.startActivityForResult(takePictureIntent, actionCode);
            }
        }

    }

    public static Bitmap ResizeFromCamera(Bitmap target) {

        int width = target.getWidth();
        int height = target.getHeight();
        Bitmap square = null;

        // crop the centre square of the image
        if (width >= height) {
            // Landscape or square: full height with a centred x offset, so 1920x1080 gives x = 960
            // - 540 = 420 and a 1080x1080 square.
            square = Bitmap
                    .createBitmap(target, target.getWidth() / 2 - target.getHeight()
                                    / 2, 0, target.getHeight(),
                            target.getHeight());
        } else {
            // Portrait: full width with a centred y offset, so 1080x1920 gives y = 420.
            square = Bitmap.createBitmap(target, 0,
                    target.getHeight() / 2 - target.getWidth() / 2,
                    target.getWidth(), target.getWidth());
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap realImage = square;
        realImage.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        try {
            bos.close();
        } catch (IOException e) {
            realImage = null;
            e.printStackTrace();
        }

        return realImage;
    }

    public interface CameraPermissionCallback {
        void onCallback(boolean hasCameraPermission);
    }
}
