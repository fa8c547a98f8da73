package image;

/**
 * Callbacks for a chooser that returns a single chosen image or a failure message.
 */
public interface ImageChooserListener {

    /**
     * The chosen image is passed into {@link ChosenImage} object.
     * 
     * @param image the chosen image
     */
    public void onImageChosen(final ChosenImage image);

    /**
     * @param reason the reason why it failed
     */
    public void onError(final String reason);
}
