package com.dorvivio.android.views;

import com.dorvivio.android.common.api.entities.CameraEntitiesCollection;

/**
 * An interface that enables a listener to be notified when the camera list has been updated
 */
public interface ICameraListUpdatedListener {
	/**
	 * Receives the whole new collection, which replaces the listener's previous one.
	 */
	public void OnCameraListUpdated(CameraEntitiesCollection cameras);			
}
