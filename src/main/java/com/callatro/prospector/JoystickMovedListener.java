/*
 * Receives joystick position as integer pan and tilt, plus release and recentring.
 */
package com.callatro.prospector;

public interface JoystickMovedListener {

	public abstract void OnMoved(int pan, int tilt);
	public abstract void OnReleased();
	public abstract void OnReturnedToCenter();
	

} // end JoystickMovedListener
