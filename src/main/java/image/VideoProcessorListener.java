package image;

/**
 * Callbacks from the video processor once it finishes or fails.
 */
public interface VideoProcessorListener {

    /**
     * @param chosenVideo
     */
    public void onProcessedVideo(final ChosenVideo chosenVideo);

    /**
     * @param reason the reason why it failed
     */
    public void onError(final String reason);

}
