/*
 * Callback receiving either a chosen image or an error reason.
 */
package com.callatro.image;

public interface ImageChooserListener
{
    void onImageChosen(final ChosenImage image);
    void onError(final String reason);
}
