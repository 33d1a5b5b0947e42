package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.StartArchiveResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

/**
 * This class is abstract container with data and methods for a /StartArchive API call
 *
 */
public abstract class StartArchiveRequest {

	protected CameraEntity m_camera;
	/**
	 * Times are stored as the strings given. No format or order check is made here.
	 */
	protected String m_startTime;
	protected String m_endTime;
	
	/**
	 * Constructor for StartArchiveRequest
	 * @param camera
	 *            - The camera to act upon
	 * @param startTime
	 *            - The begin time of the query
	 * @param endTime
	 *            - The end time of the query
	 */
	public StartArchiveRequest(CameraEntity camera, String startTime, String endTime)
	{
		m_camera = camera;
		m_startTime = startTime;
		m_endTime = endTime;
	}
	
	/**
	 * Subclasses build the URL from the stored camera and times, together with the session info
	 * passed in.
	 */
	protected abstract String buildRequestUrl(SessionInfoEntity sessionInfo);

	public abstract StartArchiveResponse performRequest(IResponseParser responseParser, ISystem system);
}
