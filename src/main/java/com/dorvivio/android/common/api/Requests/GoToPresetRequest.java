/*
 * Sends a go-to-preset command for one camera as an HTTP GET and wraps the server's reply.
 * performRequest reads the camera's session, builds the query URL from it and the stored preset
 * number, sends it, and parses any non-empty reply into an EmptyBodyResponse.
 */
package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Responses.EmptyBodyResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

/**
 * This class encapsulates the /PTZ?Action=GoToPreset API call
 *
 */
public class GoToPresetRequest {

	private CameraEntity m_Camera;
	private int m_PresetNumber;

	/**
	 * Constructor for GoToPresetRequest
	 * @param camera
	 *            - The camera to act upon
	 * @param presetNumber
	 *            - The number of the desired preset
	 */
	public GoToPresetRequest(CameraEntity camera, int presetNumber) {
		m_Camera = camera;
		m_PresetNumber = presetNumber;		
	}
	
	/**
	 * With preset 3 the result reads
	 * <server>/PTZ?Action=GoToPreset&PresetNumber=3&CameraGuid=<camera id>&SessionId=<session id>.
	 */
	private String buildRequestUrl(SessionInfoEntity sessionInfo) {
		return sessionInfo.getServerAddress() + "/PTZ?Action=GoToPreset&" + "PresetNumber=" + m_PresetNumber + "&"
				+ "CameraGuid=" + m_Camera.getId() + "&" + "SessionId=" + sessionInfo.getSessionId();
	}

	public EmptyBodyResponse performRequest(IResponseParser responseParser, ISystem system) {
		EmptyBodyResponse response = null;
		
		// The session is read from the camera on each call rather than stored at construction, so
		// the URL uses whatever session the camera holds at that moment.
		SessionInfoEntity sessionInfo = m_Camera.getSession();
		String responseString = HttpWebRequest.sendGet(buildRequestUrl(sessionInfo));

		// A null or empty reply skips parsing and the method returns null, so callers must check
		// for it.
		if (responseString != null && responseString.length() > 0)
		{
			response = new EmptyBodyResponse(responseString);
			response.parseXmlResponse(responseParser);
		}

		return response;
	}
}
