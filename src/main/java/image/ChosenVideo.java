package image;

/** A video a chooser returns (see VideoChooserListener). */
public class ChosenVideo {
}
