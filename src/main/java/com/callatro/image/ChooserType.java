/*
 * Integer request codes distinguishing picture and video pick or capture requests.
 */
package com.callatro.image;

public interface ChooserType
{
    int REQUEST_PICK_PICTURE = 291;
    int REQUEST_CAPTURE_VIDEO = 292;
    int REQUEST_CAPTURE_PICTURE = 294;
    int REQUEST_PICK_VIDEO = 295;
    int REQUEST_PICK_PICTURE_OR_VIDEO=300;
}
