package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.api.Responses.GetCamerasResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

/**
 * This class is abstract container with data and methods for a /GetCameras API call
 *
 */
public abstract class GetCamerasRequest {

	protected SessionInfoEntity m_sessionInfo;
	protected double m_latitude;
	protected double m_longitude;
	
	/**
	 * Constructor for GetCamerasRequest
	 * @param sessionInfo
	 *            - The session info of the current session
	 */
	public GetCamerasRequest(SessionInfoEntity sessionInfo) {
		this.m_sessionInfo = sessionInfo;
		// Both coordinates start at 0.0, and this class never changes them. Any other value must
		// be set by a subclass.
		m_longitude = 0.0;
		m_latitude = 0.0;
	}
	
	protected abstract String buildRequestUrl();

	public abstract GetCamerasResponse performRequest(IResponseParser responseParser, ISystem system);
}
