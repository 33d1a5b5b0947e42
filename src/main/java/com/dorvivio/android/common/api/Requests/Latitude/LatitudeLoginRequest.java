/*
 * Logs a user in and produces the SessionInfoEntity that later requests read their server address
 * and session id from. The demo username gets a canned DemoLatitudeLoginResponse and a session
 * with a fixed address and an empty password. Other users trigger an authenticated GET to
 * Initialize on the trimmed server address. In both paths setSystem runs before parseXmlResponse,
 * and the session id is read only after parsing.
 */
package com.dorvivio.android.common.api.Requests.Latitude;

import android.content.Context;

import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Requests.LoginRequest;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.Latitude.DemoLatitudeLoginResponse;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeLoginResponse;
import com.dorvivio.android.common.api.Responses.LoginResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

import java.util.UUID;

public class LatitudeLoginRequest extends LoginRequest{

	public LatitudeLoginRequest(String username, String password, Context context) {
		super(username, password, context);
	}

	@Override
	protected String buildRequestUrl(String serverAddress) {
		// Coordinates and device id come from LoginRequest; Double.toString renders 1.5 as "1.5".
		return serverAddress + "/Initialize?Longitude=" + Double.toString(m_longitude) + "&Latitude=" + Double.toString(m_latitude) + "&DeviceId=" + m_deviceId;
	}

	@Override
	public LoginResponse performRequest(String serverAddress, IResponseParser parser, ISystem system) {
		LoginResponse loginResponse = null;

			// The demo test uses the username because no session id exists yet. It calls equals on
			// m_username, so m_username must not be null.
			if (m_username.equals(Consts.DEMO_USER_LATITUDE)){
				loginResponse = new DemoLatitudeLoginResponse();
				loginResponse.setSystem(system);
				loginResponse.parseXmlResponse(parser);
				SessionInfoEntity session = new SessionInfoEntity("10.0.0.2", loginResponse.getSessionId(), m_username, "");
				loginResponse.setSession(session);
			}else{

			// The trimmed address is what gets stored in the session, so every later URL is built
			// on it. For example, " host " becomes "host".
			String serverAdd = serverAddress.trim();

				String url = buildRequestUrl(serverAdd);
				// Username and password go to sendGetWithAuth rather than into the query string.
				String xmlSource = HttpWebRequest.sendGetWithAuth(url, m_username, m_password);
				if (xmlSource != null && xmlSource.length() > 0) {
					loginResponse = new LatitudeLoginResponse(xmlSource);
					loginResponse.setSystem(system);
					loginResponse.parseXmlResponse(parser);

					// This value exists only after parseXmlResponse has run on the body.
					UUID sessionId = loginResponse.getSessionId();

					SessionInfoEntity session = new SessionInfoEntity(serverAdd, sessionId,
							m_username, m_password);
					loginResponse.setSession(session);
				}
			}

		// Null when the server returns null or an empty body.
		return loginResponse;
	}

}
