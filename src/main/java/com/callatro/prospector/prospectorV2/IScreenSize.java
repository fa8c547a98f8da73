/*
 * Lets callers read screen width, height and per-axis density.
 */
package com.callatro.prospector.prospectorV2;

public interface IScreenSize {
	public int getScreenWidthPixels();
	public int getScreenHeightPixels();
	public float getScreenWidthDensity();
	public float getScreenHeightDensity();
}
