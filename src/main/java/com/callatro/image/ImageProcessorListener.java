/*
 * Callback receiving either a processed image or an error reason.
 */
package com.callatro.image;

public interface ImageProcessorListener
{
    void onProcessedImage(final ChosenImage image);
    void onError(final String reason);
}
