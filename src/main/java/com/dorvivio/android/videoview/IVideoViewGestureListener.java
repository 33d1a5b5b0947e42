/*
 * Callbacks a tile's owner receives. VideoLayout's button handlers call onSingleTapUp first and
 * then the button-specific method, passing the layout itself. The remaining gesture and permission
 * queries reach the tile through setOnGestureListener.
 */
package com.dorvivio.android.videoview;

import android.view.MotionEvent;

public interface IVideoViewGestureListener {
	void onSingleTapUp();
	
	void onDoubleTap();
	
	void onClearTilePressed(VideoLayout videoView);
	
	boolean isZoomAllowed();
	
	boolean isDragDropAllowed();
	
	void onMove(MotionEvent e);
	
	void onUp(MotionEvent e);

	void onInstantReplayPressed(VideoLayout videoView);

	void onStartRecordingPressed(VideoLayout videoView);

	void onStopRecordingPressed(VideoLayout videoView);

	void onSnapshotButtonPressed(VideoLayout videoView);

	void onBackButtonClicked(VideoLayout videoView);

	void onPlayButtonClicked(VideoLayout videoView);

	void onPauseButtonClicked(VideoLayout videoView);

	void onForwardButtonClicked(VideoLayout videoView);
}
