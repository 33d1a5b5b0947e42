/*
 * Fetches the list of archivers for a logged-in session. A demo session id returns a canned
 * DemoGetArchiversResponse without touching the network. Any other id sends a GET to the session's
 * server. Whichever response results is parsed and then tagged with the session, in that order,
 * before being returned.
 */
package com.dorvivio.android.common.api.Requests.Latitude;

import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Requests.GetArchiversRequest;
import com.dorvivio.android.common.api.Responses.DemoGetArchiversResponse;
import com.dorvivio.android.common.api.Responses.GetArchiversResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeGetArchiversResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

public class LatitudeGetArchiversRequest extends GetArchiversRequest {

	public LatitudeGetArchiversRequest(SessionInfoEntity sessionInfo) {
		super(sessionInfo);
	}

	@Override
	protected String buildRequestUrl() {
		return m_sessionInfo.getServerAddress() + "/GetArchivers?SessionId="
				+ m_sessionInfo.getSessionId().toString();
	}

	@Override
	public GetArchiversResponse performRequest(IResponseParser parser,
			ISystem system) {
		GetArchiversResponse response = null;

		// The comparison is with the fixed demo session id, so demo logins never reach a server
		// here.
		if (m_sessionInfo.getSessionId().equals(Consts.DEMO_USER_SESSION_ID)) {
			response = new DemoGetArchiversResponse();
		} else {
			String url = buildRequestUrl();
			String xmlSource = HttpWebRequest.sendGet(url);
			// A null or empty body leaves response null, which skips both parsing and setSession
			// and returns null.
			if (xmlSource != null && xmlSource.length() > 0) {
				response = new LatitudeGetArchiversResponse(xmlSource);
			}
		}
		// Shared tail so demo and server responses go through the same parser and both carry the
		// session.
		if (response != null) {
			response.parseXmlResponse(parser);
			response.setSession(m_sessionInfo);
		}
		return response;
	}
}
