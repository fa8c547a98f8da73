package image;

/**
 * Callbacks for a chooser that returns a chosen video or a failure message.
 */
public interface VideoChooserListener {

    /**
     * @param video the chosen video
     */
    public void onVideoChosen(final ChosenVideo video);

    /**
     * @param reason the reason why it failed
     */
    public void onError(final String reason);
}
