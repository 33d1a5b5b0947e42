/*
 * Requests archive playback for a camera over plain HTTP GET and parses the reply. buildRequestUrl
 * composes the query from the camera's session address and the playback state held by
 * ArchiveRequest. performRequest sends that URL and wraps a non-empty body in a
 * LatitudeArchiveResponse. An empty reply yields null.
 */
package com.dorvivio.android.common.api.Requests.Latitude;

import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Requests.ArchiveRequest;
import com.dorvivio.android.common.api.Responses.ArchiveResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeArchiveResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

import java.util.UUID;

public class LatitudeArchiveRequest extends ArchiveRequest {

	public LatitudeArchiveRequest(CameraEntity camera, UUID playbackSessionId, int speed) {
		super(camera, playbackSessionId, speed);
	}

	@Override
	protected String buildRequestUrl(SessionInfoEntity session) {
		return session.getServerAddress() + "/Archive?PlaybackSessionId="
				+ m_PlaybackSessionId.toString() + "&SessionId="
				+ m_SessionId.toString() + "&Speed=" + m_Speed;
	}

	@Override
	public ArchiveResponse performRequest(IResponseParser parser,
			ISystem system) {
		// Stays null when sendGet returns null or an empty string, so callers must handle a null
		// result.
		LatitudeArchiveResponse response = null;

		// The camera's own session decides which server is contacted.
		SessionInfoEntity session = m_Camera.getSession();
		String url = buildRequestUrl(session);

		String xmlSource = HttpWebRequest.sendGet(url);
		if (xmlSource != null && xmlSource.length() > 0) {
			response = new LatitudeArchiveResponse(xmlSource);
			response.parseXmlResponse(parser);
		}

		return response;
	}

}
