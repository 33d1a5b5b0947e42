/*
 * Callbacks a joystick control sends: pan/tilt changes, handle release, zoom start or stop actions
 * and presets-button clicks.
 */
package com.dorvivio.android.widgets.joystick;

import com.dorvivio.android.common.api.enums.ZoomAction;

public interface JoystickMovedListener {

	public abstract void OnMoved(int pan, int tilt);

	public abstract void OnReleased();
	
	public abstract void OnZoomAction(ZoomAction action);
	
  public abstract void OnPresetsClicked();

}
