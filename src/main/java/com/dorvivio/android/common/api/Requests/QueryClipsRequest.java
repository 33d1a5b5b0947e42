package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.QueryClipsResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

/**
 * This class is abstract container with data and methods for a /QueryClips API call
 *
 */
public abstract class QueryClipsRequest {

	protected CameraEntity m_camera;
	/**
	 * Start and end times are kept as strings exactly as given. Nothing here parses them or checks
	 * that start precedes end.
	 */
	protected String m_startTime;
	protected String m_endTime;
	
	/**
	 * Constructor for QueryClipsRequest
	 * @param camera
	 *            - The camera to act upon
	 * @param startTime
	 *            - The begin time of the query
	 * @param endTime
	 *            - The end time of the query
	 */
	public QueryClipsRequest(CameraEntity camera, String startTime, String endTime)
	{
		m_camera = camera;
		m_startTime = startTime;
		m_endTime = endTime;
	}
	
	/**
	 * Subclasses receive the session info explicitly when building the URL, not through a stored
	 * field.
	 */
	protected abstract String buildRequestUrl(SessionInfoEntity sessionInfo);

	public abstract QueryClipsResponse performRequest(IResponseParser responseParser, ISystem system);
}
