package image;

/**
 * Callbacks from the image processor, reporting the finished image or why processing failed.
 */
public interface ImageProcessorListener {

    /**
     * The image is passed from processor to {@link ChosenImage} object
     * 
     * @param image
     */
    public void onProcessedImage(final ChosenImage image);

    /**
     * @param reason the reason why it failed
     */
    public void onError(final String reason);
}
