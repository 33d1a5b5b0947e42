package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.api.Responses.GetCameraResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

/**
 * Unlike camera requests that read the session from the camera, this one keeps the session info
 * the caller passes, which may differ from the camera's own.
 */
public abstract class GetCameraRequest {
	
	protected CameraEntity m_camera;
	protected SessionInfoEntity m_sessionInfo;
	
	/**
	 * Constructor for GetCameraRequest
	 * @param camera
	 *            - The camera to get info about
	 * @param sessionInfo
	 *            - The session info of the current session
	 */
	public GetCameraRequest(CameraEntity camera, SessionInfoEntity sessionInfo) {
		this.m_camera = camera;
		this.m_sessionInfo = sessionInfo;
	}
	
	/**
	 * The URL has no parameter; subclasses build it from the stored camera and session info.
	 */
	protected abstract String buildRequestUrl();

	public abstract GetCameraResponse performRequest(IResponseParser responseParser, ISystem system);
}
