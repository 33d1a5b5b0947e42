package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.api.Responses.EmptyBodyResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

/**
 * This class is abstract container with data and methods for a /Logout API call
 *
 */
public abstract class LogoutRequest {

	protected SessionInfoEntity m_sessionInfo;
	
	/**
	 * Constructor for logoutRequest
	 * @param sessionInfo
	 *            - The session info of the current session
	 */
	public LogoutRequest(SessionInfoEntity sessionInfo) {
		m_sessionInfo = sessionInfo;
	}
	
	/**
	 * Takes no argument, so the URL comes only from the session info stored at construction.
	 */
	protected abstract String buildRequestUrl();

	/**
	 * Returns an EmptyBodyResponse, since logout carries no body data.
	 */
	public abstract EmptyBodyResponse performRequest(IResponseParser responseParser, ISystem system);

}
