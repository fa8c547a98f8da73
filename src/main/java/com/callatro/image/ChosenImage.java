package com.callatro.image;

/** An image a chooser returns (see ImageChooserListener). */
public class ChosenImage {
}
