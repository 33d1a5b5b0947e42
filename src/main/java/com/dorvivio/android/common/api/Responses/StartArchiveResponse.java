/*
 * Base for archive-start replies. It holds the stream URL, status, start and end times, camera ID
 * and playback session ID as raw strings for a subclass's parseResponseBody to set.
 */
package com.dorvivio.android.common.api.Responses;

public abstract class StartArchiveResponse extends SystemResponse {

	protected static final String Body = "Body";
	
	protected static final String ArchiveStream = "ArchiveStream";
	
	/**
	 * All six fields stay null until a subclass's parser assigns them, so any getter can return
	 * null.
	 */
	protected String m_url;
	protected String m_streamStatus;
	protected String m_startTime;
	protected String m_endTime;
	protected String m_cameraId;
	protected String m_playbackSessionId;
	
	public StartArchiveResponse(String responseString) { 
		super(responseString);
	}
	
	public String getUrl() { return m_url; }
	public String getPlaybackSessionId() { return m_playbackSessionId; }
	public String getStreamStatus() { return m_streamStatus; }
	public String getStartTime() { return m_startTime; }
	public String getEndTime() { return m_endTime; }
	public String getCameraId() { return m_cameraId; }
	
	@Override
	protected abstract void parseResponseBody(String responseBody);
}
