/*
 * Retrieves the user list for a session. A demo session id is answered by a canned
 * DemoGetUsersResponse with no request sent. Any other id sends a GET to the session's server. A
 * resulting response is parsed with the given parser and then associated with the session before
 * return.
 */
package com.dorvivio.android.common.api.Requests.Latitude;

import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Requests.GetUsersRequest;
import com.dorvivio.android.common.api.Responses.DemoGetUsersResponse;
import com.dorvivio.android.common.api.Responses.GetUsersResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeGetUsersResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

public class LatitudeGetUsersRequest extends GetUsersRequest {

	public LatitudeGetUsersRequest(SessionInfoEntity sessionInfo) {
		super(sessionInfo);
	}

	@Override
	protected String buildRequestUrl() {
		// Only the session id is sent; the query takes no other parameters.
		return m_sessionInfo.getServerAddress() + "/GetUsers?SessionId="
				+ m_sessionInfo.getSessionId().toString();
	}

	@Override
	public GetUsersResponse performRequest(IResponseParser parser,
			ISystem system) {
		GetUsersResponse response = null;

		// The demo check uses the fixed demo session id, so no network traffic occurs for demo
		// sessions.
		if (m_sessionInfo.getSessionId().equals(Consts.DEMO_USER_SESSION_ID)) {
			response = new DemoGetUsersResponse();
		} else {
			String url = buildRequestUrl();
			String xmlSource = HttpWebRequest.sendGet(url);
			if (xmlSource != null && xmlSource.length() > 0) {
				// Created only for a non-null, non-empty body; otherwise response stays null and
				// null is returned.
				response = new LatitudeGetUsersResponse(xmlSource);
			}
		}
		// Demo and server responses share the same parse-then-setSession step.
		if (response != null) {
			response.parseXmlResponse(parser);
			response.setSession(m_sessionInfo);
		}
		return response;
	}
}
