package com.dorvivio.android.videoview;

import com.dorvivio.android.common.Frame;
import com.dorvivio.android.common.api.entities.CameraEntity;

import java.util.UUID;

/**
 * Contract for the tile views VideoLayout chooses between. A null getPlaybackSessionId means live
 * video; a non-null session id means playback.
 */
public interface IVideoTile  {

	public void startPlay();
	void stopPlay(Boolean displayBackground);
	public void setSource(String uri, IInputStream inputStream, CameraEntity cameraEntity);
	public CameraEntity getCameraEntity();
	public UUID getPlaybackSessionId();
	public void setPlaybackSessionId(UUID playbackSessionId);
	public int getPlaybackSpeed();
	public void setPlaybackSpeed(int playbackSpeed);
	public void setOnGestureListener(IVideoViewGestureListener externalGestureListener);
	public IInputStream getInputStream();
	public void setCameraEntity(CameraEntity cameraEntity);
	public String getCurrentUrl();
	public boolean isDisplayingVideo();
	public boolean getHasRecoveryStarted();
	public long getTimestamp();
	public Frame getLastFrame();
}
