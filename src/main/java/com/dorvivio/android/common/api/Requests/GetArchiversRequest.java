package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.api.Responses.GetArchiversResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

/**
 * This class is abstract container with data and methods for a /GetArchivers API call
 *
 */
public abstract class GetArchiversRequest {

	/**
	 * The only state this request holds. It is set once by the constructor and never checked for
	 * null here.
	 */
	protected SessionInfoEntity m_sessionInfo;
	
	/**
	 * Constructor for GetArchiversRequest
	 * @param sessionInfo
	 *            - The session info of the current session
	 */
	public GetArchiversRequest(SessionInfoEntity sessionInfo) {
		m_sessionInfo = sessionInfo;
	}

	/**
	 * Takes no argument, so the URL can only come from the session info given at construction.
	 */
	protected abstract String buildRequestUrl();

	public abstract GetArchiversResponse performRequest(IResponseParser responseParser, ISystem system);
}
