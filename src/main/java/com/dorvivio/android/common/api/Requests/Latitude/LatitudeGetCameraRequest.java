/*
 * Fetches the details of one camera with a plain GET and returns the parsed response with the
 * session attached. There is no demo-session shortcut here, so a demo session would also send a
 * real request.
 */
package com.dorvivio.android.common.api.Requests.Latitude;

import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Requests.GetCameraRequest;
import com.dorvivio.android.common.api.Responses.GetCameraResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeGetCameraResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

public class LatitudeGetCameraRequest extends GetCameraRequest {

	public LatitudeGetCameraRequest(CameraEntity camera, SessionInfoEntity session) {
		super(camera, session);
	}

	@Override
	protected String buildRequestUrl() {
		// The server address comes from the camera's session, while the session id comes from the
		// session passed to the constructor. The two agree only when the camera belongs to that
		// session.
		return m_camera.getSession().getServerAddress() + "/GetCamera?CameraGuid="
				+ m_camera.getId().toString() + "&SessionId="
				+ m_sessionInfo.getSessionId().toString();
	}

	@Override
	public GetCameraResponse performRequest(IResponseParser parser, ISystem system) {
		GetCameraResponse response = null;

		String url = buildRequestUrl();
		String xmlSource = HttpWebRequest.sendGet(url);
		// Parsing and setSession run only on a non-empty body; otherwise the method returns null.
		if (xmlSource != null && xmlSource.length() > 0) {
			response = new LatitudeGetCameraResponse(xmlSource, system);
			response.parseXmlResponse(parser);
			response.setSession(m_sessionInfo);
		}
		return response;
	}
}
