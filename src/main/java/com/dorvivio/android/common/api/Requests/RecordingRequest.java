/*
 * Sends a recording action for one camera as an HTTP GET and parses any non-empty reply into an
 * EmptyBodyResponse. The URL is built from the camera's session at call time, and null is returned
 * when the reply is null or empty.
 */
package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Responses.EmptyBodyResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.api.enums.RecordingActionType;

public class RecordingRequest {
	
	// Fields
	private CameraEntity camera;
	private RecordingActionType action;
	
	// Constructor
	public RecordingRequest(CameraEntity camera, RecordingActionType action) {
		this.camera = camera;
		this.action = action;
	}
	
	/**
	 * The action enters the query as whatever action.toString() returns, followed by the camera id
	 * and the session id, each separated by &.
	 */
	private String buildRequestUrl(SessionInfoEntity sessionInfo) {
		return sessionInfo.getServerAddress() + "/Recording?Action=" + action.toString() + "&" + "CameraGuid="
				+ camera.getId() + "&" + "SessionId=" + sessionInfo.getSessionId();
	}

	public EmptyBodyResponse performRequest(IResponseParser responseParser, ISystem system) {
		EmptyBodyResponse recordingResponse = null;
		
		SessionInfoEntity sessionInfo = camera.getSession();
		String responseString = HttpWebRequest.sendGet(buildRequestUrl(sessionInfo));

		// Parsing only happens on a non-empty reply; otherwise recordingResponse stays null.
		if (responseString != null && responseString.length() > 0)
		{
			recordingResponse = new EmptyBodyResponse(responseString);
			recordingResponse.parseXmlResponse(responseParser);
		}

		return recordingResponse;
	}
}
