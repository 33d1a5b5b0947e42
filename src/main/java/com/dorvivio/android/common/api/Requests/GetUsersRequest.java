package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.api.Responses.GetUsersResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

/**
 * This class is abstract container with data and methods for a /GetUsers API call
 *
 */
public abstract class GetUsersRequest {
	
	/**
	 * Set once by the constructor. No null check is made here.
	 */
	protected SessionInfoEntity m_sessionInfo;
	
	/**
	 * Constructor for GetUsersRequest
	 * @param sessionInfo
	 *            - The session info of the current session
	 */
	public GetUsersRequest(SessionInfoEntity sessionInfo) {
		m_sessionInfo = sessionInfo;
	}

	/**
	 * Takes no argument, so subclasses build the URL from the stored session info.
	 */
	protected abstract String buildRequestUrl();

	public abstract GetUsersResponse performRequest(IResponseParser responseParser, ISystem system);

}
