package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.api.Responses.EmptyBodyResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.api.enums.PtzActionType;

/**
 * This class encapsulates the /StartStopPTZ API call
 *
 */
public abstract class StartStopPtzRequest {
	protected CameraEntity camera;
	/**
	 * The action is stored as given, without a null check.
	 */
	protected PtzActionType action;
	
	/**
	 * Constructor for StartStopPtzRequest
	 * @param camera
	 *            - The camera to act upon
	 * @param action
	 *            - The desired action
	 */
	public StartStopPtzRequest(CameraEntity camera, PtzActionType action)
	{
		this.camera = camera;
		this.action = action;
	}
	
	/**
	 * Subclasses combine the stored camera and action with the session info passed in.
	 */
	protected abstract String buildRequestUrl(SessionInfoEntity sessionInfo);
	
	/**
	 * Returns an EmptyBodyResponse, since only success or failure is expected back.
	 */
	public abstract EmptyBodyResponse performRequest(IResponseParser responseParser, ISystem system);
}
