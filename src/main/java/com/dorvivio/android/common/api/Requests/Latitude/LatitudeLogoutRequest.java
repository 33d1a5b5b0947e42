/*
 * Ends a session by sending a GET to the Stop endpoint with the session id. Any non-empty reply is
 * wrapped in an EmptyBodyResponse and parsed. There is no demo-session shortcut here.
 */
package com.dorvivio.android.common.api.Requests.Latitude;

import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Requests.LogoutRequest;
import com.dorvivio.android.common.api.Responses.EmptyBodyResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

public class LatitudeLogoutRequest extends LogoutRequest {

	public LatitudeLogoutRequest(SessionInfoEntity session) {
		super(session);
	}

	@Override
	protected String buildRequestUrl() {
		return m_sessionInfo.getServerAddress() + "/Stop?SessionId=" + m_sessionInfo.getSessionId().toString();
	}

	@Override
	public EmptyBodyResponse performRequest(IResponseParser parser,
			ISystem system) {
		EmptyBodyResponse logoutResponse = null;

		String url = buildRequestUrl();

		String xmlSource = HttpWebRequest.sendGet(url);
		// A null or empty body returns null, so callers cannot tell a failed send from an empty
		// reply.
		if (xmlSource != null && xmlSource.length() > 0) {
			logoutResponse = new EmptyBodyResponse(xmlSource);
			logoutResponse.parseXmlResponse(parser);
		}

		return logoutResponse;
	}

}
