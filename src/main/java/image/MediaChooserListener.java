/*
 * One listener type for both image and video chooser callbacks.
 */
package image;

public interface MediaChooserListener extends ImageChooserListener, VideoChooserListener {
}
