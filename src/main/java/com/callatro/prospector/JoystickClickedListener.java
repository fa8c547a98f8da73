/*
 * Callbacks for a joystick control being pressed and then released.
 */
package com.callatro.prospector;

public abstract interface JoystickClickedListener
{
  public abstract void OnClicked();
  
  public abstract void OnReleased();
}
