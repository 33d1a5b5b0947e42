package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.StartLiveResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

/**
 * This class is abstract container with data and methods for a /StartLive API call
 *
 */
public abstract class StartLiveRequest {
	protected CameraEntity camera;
	
	/**
	 * Constructor for StartLiveRequest
	 * @param camera
	 *            - The camera to act upon
	 */
	public StartLiveRequest(CameraEntity camera)
	{
		// Only the camera is stored. The session used comes from the argument given at URL build
		// time.
		this.camera = camera;
	}
	
	/**
	 * The session info is passed in, not taken from a field.
	 */
	protected abstract String buildRequestUrl(SessionInfoEntity sessionInfo);
	
	public abstract StartLiveResponse performRequest(IResponseParser responseParser, ISystem system);
}
