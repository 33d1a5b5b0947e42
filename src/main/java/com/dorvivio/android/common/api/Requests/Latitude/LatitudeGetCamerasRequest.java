/*
 * Requests the camera list for a session, sending the device's longitude and latitude held by
 * GetCamerasRequest. A demo session id returns a canned DemoGetCamerasResponse built with the
 * system object and makes no network call. Any other id sends a GET. Whichever response results is
 * parsed and then given the session.
 */
package com.dorvivio.android.common.api.Requests.Latitude;

import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Requests.GetCamerasRequest;
import com.dorvivio.android.common.api.Responses.DemoGetCamerasResponse;
import com.dorvivio.android.common.api.Responses.GetCamerasResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeGetCamerasResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

public class LatitudeGetCamerasRequest extends GetCamerasRequest {

	public LatitudeGetCamerasRequest(SessionInfoEntity sessionInfo) {
		super(sessionInfo);
	}

	@Override
	protected String buildRequestUrl() {
		// Coordinates are formatted by Double.toString, longitude first. For example, 51.5 becomes
		// "51.5" and 0.0001 becomes "1.0E-4".
		return m_sessionInfo.getServerAddress() + "/GetCameras?SessionId="
				+ m_sessionInfo.getSessionId().toString() + "&Longitude="
				+ Double.toString(m_longitude) + "&Latitude="
				+ Double.toString(m_latitude);
	}

	@Override
	public GetCamerasResponse performRequest(IResponseParser parser,
			ISystem system) {
		GetCamerasResponse response = null;

		// A demo session gets the canned list, which still passes through parseXmlResponse below.
		if (m_sessionInfo.getSessionId().equals(Consts.DEMO_USER_SESSION_ID)) {
			response = new DemoGetCamerasResponse(system);
		} else {
			String url = buildRequestUrl();
			String xmlSource = HttpWebRequest.sendGet(url);
			// A null or empty body leaves response null, and null is returned.
			if (xmlSource != null && xmlSource.length() > 0) {
				response = new LatitudeGetCamerasResponse(xmlSource, system);
			}
		}
		// Parsing comes before setSession for both the demo path and the server path.
		if (response != null) {
			response.parseXmlResponse(parser);
			response.setSession(m_sessionInfo);
		}
		return response;
	}

}
