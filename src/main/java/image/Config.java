package image;

/**
 * Build-time switches shared by the image package.
 */
public interface Config {

    /**
     * Enable or disable the debug mode.
     */
    boolean DEBUG = false;

}
