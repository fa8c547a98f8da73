/*
 * Request codes that tell apart picture, video and combined pick or capture results.
 */
package image;

public interface ChooserType {

    public static final int REQUEST_PICK_PICTURE = 291;
    public static final int REQUEST_CAPTURE_VIDEO = 292;
    public static final int REQUEST_CAPTURE_PICTURE = 294;
    public static final int REQUEST_PICK_VIDEO = 295;

    public static final int REQUEST_PICK_PICTURE_OR_VIDEO = 300;

}
