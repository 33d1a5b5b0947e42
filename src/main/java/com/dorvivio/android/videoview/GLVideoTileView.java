/*
 * GL-rendered tile that keeps only the URL and camera passed to setSource, plus the gesture
 * listener. Playback speed, session id, timestamp and recovery state are not stored. startPlay
 * removes the view's background and then hands rendering to the superclass.
 */
package com.dorvivio.android.videoview;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvivio.android.common.Frame;
import com.dorvivio.android.common.api.entities.CameraEntity;

import java.util.UUID;

/**
 * Tile view used when the system reports RTSP. Its getters return fixed values, so
 * getPlaybackSessionId is always null and VideoLayout treats it as live video.
 */
public class GLVideoTileView extends GLSurfaceView_SDL implements IVideoTile  {

	private String m_currentUrl = null;
	private CameraEntity m_cameraEntity = null;
	private IVideoViewGestureListener m_externalGestureListener;
	private boolean m_DraggedOver;
	private static boolean m_first = true;
	
	public GLVideoTileView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public CameraEntity getCameraEntity() {
		return m_cameraEntity;
	}

	@Override
	public String getCurrentUrl() {
		return m_currentUrl;
	}

	@Override
	public UUID getPlaybackSessionId() {
		return null;
	}

	@Override
	public IInputStream getInputStream() {
		return null;
	}

	@Override
	public int getPlaybackSpeed() {
		return 0;
	}

	@Override
	public boolean isDisplayingVideo() {
		return false;
		
	}

	/**
	 * Does nothing, so the camera changes only through setSource; VideoLayout.setCameraEntity and
	 * its refresh still read the camera set there.
	 */
	@Override
	public void setCameraEntity(CameraEntity cameraEntity) {
		
	}

	@Override
	public void setPlaybackSessionId(UUID playbackSessionId) {
		
	}

	@Override
	public void setPlaybackSpeed(int playbackSpeed) {
		
	}

	@Override
	public void setOnGestureListener(IVideoViewGestureListener externalGestureListener) {
		m_externalGestureListener = externalGestureListener;
	}

	@Override
	public void setSource(String url, IInputStream inputStream, CameraEntity cameraEntity) {
		// The input stream argument is dropped, which is why getInputStream returns null for this
		// tile.
		m_currentUrl = url;
		m_cameraEntity = cameraEntity;
	}

	@Override
	public void startPlay() {
		// The background drawable is cleared before the superclass starts rendering, so no
		// background image remains on the view during playback.
		setBackgroundDrawable(null);
		super.startPlay();		
	}
	
	@Override
	public void stopPlay(Boolean displayBackground) {
	}

	@Override
	public long getTimestamp() {
		return 0;
	}

	@Override
	public Frame getLastFrame() {
		return null;
	}

	/**
	 * Always false, so VideoLayout's OSD ticks never show the video failure overlay for this tile.
	 */
	@Override
	public boolean getHasRecoveryStarted() {
		return false;
	}

}
