package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.api.Responses.ArchiveResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

import java.util.UUID;

/**
 * This class encapsulates the /Archive API call
 *
 */
public abstract class ArchiveRequest {
	protected CameraEntity m_Camera;
	protected UUID m_SessionId;
	protected UUID m_PlaybackSessionId;
	protected int m_Speed;

	/**
	 * Constructor for ArchiveRequest
	 * @param camera
	 *            - The camera to act upon
	 * @param playbackSessionId
	 *            - The playback session for which playback control is taking
	 *            place
	 * @param speed
	 *            - The speed and direction of the playback
	 */
	public ArchiveRequest (CameraEntity camera, UUID playbackSessionId, int speed) {
		m_Camera = camera;
		// The session ID is copied once, here. A later change to the camera's session is not seen.
		// A null camera or session throws NullPointerException.
		m_SessionId = camera.getSession().getSessionId();
		m_PlaybackSessionId = playbackSessionId;
		m_Speed = speed;
	}
	
	/**
	 * Subclasses build the URL from the session info passed in, not from fields, so the caller
	 * chooses which session the URL uses.
	 */
	protected abstract String buildRequestUrl(SessionInfoEntity sessionInfo);

	public abstract ArchiveResponse performRequest(IResponseParser responseParser, ISystem system);
}
