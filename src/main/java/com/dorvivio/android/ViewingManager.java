/*
 * Manages a fixed set of nine video tiles shown in the activity's TileLayout: one VideoLayout per
 * slot, where a slot's index in m_VideoLayouts is its tile id. Gesture callbacks on each tile feed
 * focus changes, maximize toggling, drag/drop, playback-speed steps and snapshot sharing, and user
 * actions go out through a single TileEventListener. State shared by these paths is the focused
 * tile id, the maximized tile id (-1 when none) and the path of the last temporary snapshot.
 * initialize must run first, because every other method uses the tile list and the layout it sets
 * up; the pattern itself is applied 250 ms later.
 */
package com.dorvivio.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.FileNameCleaner;
import com.dorvivio.android.common.Frame;
import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntitiesCollection;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.videoview.IInputStream;
import com.dorvivio.android.videoview.IVideoViewGestureListener;
import com.dorvivio.android.videoview.VideoLayout;
import com.dorvivio.android.views.ICameraListUpdatedListener;
import com.dorvivio.android.widgets.tileslayout.TileLayout;
import com.dorvivio.android.widgets.tileslayout.TilePattern;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/*
 * This is a Singleton class
 */
public class ViewingManager implements ICameraListUpdatedListener {	
	/**
	 * Speeds use the scale in which the play button sends 100, pause sends 0 and negative values
	 * run backward; these bounds cap the doubling done by the forward and back buttons.
	 */
	private static final int MAXIMUM_PLAYBACK_SPEED = 3200;
	private static final int MINIMUM_PLAYBACK_SPEED = -3200;
	public static final int SHARE_SNAPSHOT_ACTIVITY_REQUEST = 1000;
	
	/**
	 * Number of slots created in initialize and looped over by stopAllPlay and setPattern, so a
	 * pattern with more tiles than this would make m_VideoLayouts.get throw.
	 */
	private static final int MaxTiles = 9;
	private TileLayout m_tileLayout;
	/**
	 * Index into m_VideoLayouts; it changes only inside focusAt, and only when the new tile has a
	 * camera entity.
	 */
	private int m_focusedTileId = 0;
	/**
	 * Stays -1 unless toggleMaximizeTileFocused has put a tile alone in a 1x1 pattern;
	 * restoreToNonMaximizedState sets it back.
	 */
	private int m_maximizedTileId = -1;
	private ISystem m_System;
	private Activity m_activity;	
	private ArrayList<VideoLayout> m_VideoLayouts;
	private static ViewingManager ms_instance;
	/**
	 * Set by the snapshot handler to the saved file's path, and deleted by
	 * handleShareSnapshotResult once sharing returns.
	 */
	private String m_lastTempSnapshotFilename;


	public static interface TileEventListener {
		void onFocusLost(int tileId, CameraEntity cameraEntity, VideoLayout videoTileView);
		void onFocusGained(int tileId, CameraEntity cameraEntity, VideoLayout videoTileView);
		void onTileCleared();
		void onInstantReplayPressed(VideoLayout videoTileView);
		void onStartRecordingPressed(VideoLayout videoTileView);
		void onStopRecordingPressed(VideoLayout videoTileView);
		void onDrop(VideoLayout destination, float rawX, float rawY);
		void onDragMove(VideoLayout source, float x, float y);
		void onChangePlaybackSpeed(VideoLayout videoTileView, int speed);
	}
	
	/**
	 * Most forwarding callbacks do nothing while this is null.
	 */
	private TileEventListener m_listener = null;
	
	public void setTileEventListener(final TileEventListener listener) {
		m_listener = listener;
	}
						
	public int getFocusedTileId() {
		return m_focusedTileId;
	}

	/**
	 * Lazy singleton; synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ViewingManager getInstance() {
		if (ms_instance == null) {
			ms_instance = new ViewingManager();
		}
		return ms_instance;
	}
	
	private ViewingManager() {
	}


	/**
	 * Each call builds nine new tiles, replacing any earlier list.
	 */
	public void initialize(Activity activity, ISystem system, final TilePattern pattern) {
		m_activity = activity;
		m_System = system;	
		
		m_VideoLayouts = new ArrayList<VideoLayout>();
		for(int i=0; i<MaxTiles; i++) {
			final VideoLayout tileView = new VideoLayout(m_activity, m_System);
			
			setGestureListener(tileView);
			m_VideoLayouts.add(tileView);
		}
		// The view with id TileLayoutMain must already be in the activity's content view, or the
		// later calls on m_tileLayout fail.
		m_tileLayout = (TileLayout) m_activity.findViewById(R.id.TileLayoutMain);
		
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one. Until setPattern runs 250 ms later, the tiles are not yet added to the layout.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setPattern(pattern);	
			}
		}, 250);
	}
	
	/**
	 * If no snapshot path was stored, new File(null) throws a NullPointerException, which is
	 * caught and logged like any failed delete.
	 */
	public void handleShareSnapshotResult() {
		try {
		File file = new File(m_lastTempSnapshotFilename);
		if(file.exists()) {
			file.delete();
		}
		} catch(Exception e) {
			CommonUtils.dumpException(e, "Failed to delete temp snapshot file.");
		}
	}

	/**
	 * Each tile gets its own anonymous listener that captures that tile, so move and up events
	 * report which tile they came from.
	 */
	private void setGestureListener(final VideoLayout videoLayout) {
		videoLayout.setOnGestureListener(new IVideoViewGestureListener() {
			// Maximized here means only that the current pattern is 1x1, whether or not
			// m_maximizedTileId is set.
			private boolean isInMaximizedMode() {
				return m_tileLayout.getTilePattern().getPatternType() == TilePattern.BuiltInPatterns.Pattern1x1;
			}
			@Override
			public boolean isDragDropAllowed() {
				return !isInMaximizedMode();
			}

			@Override
			public boolean isZoomAllowed() {
				// allow pinch zoom only in maximized mode
				return isInMaximizedMode();
			}

			@Override
			public void onSingleTapUp() {
				Log.d(Utils.TAG, "[ViewingManager.initialize.onSingleTapUp] got onSingleTapUp...");
				
				viewTouchedHandler(videoLayout);
			}

			@Override
			public void onDoubleTap() {
				Log.d(Utils.TAG, "[ViewingManager.initialize.onDoubleTap] got onDoubleTap...");
				toggleMaximizeTileFocused();
			}

			@Override
			public void onClearTilePressed(VideoLayout view) {
				Log.d(Utils.TAG, "[ViewingManager.initialize.onClearTilePressed] got onClearTilePressed...");
				// Stops the focused tile, which can differ from the view passed in.
				stopPlayAt(m_focusedTileId, true);
				m_listener.onTileCleared();
			}

			@Override
			public void onInstantReplayPressed(VideoLayout view) {
				Log.d(Utils.TAG, "[ViewingManager.initialize.onInstantReplayPressed] got onInstantReplayPressed...");
				if(m_listener!=null) {
					m_listener.onInstantReplayPressed(view);
				}
			}

			@Override
			public void onStartRecordingPressed(VideoLayout view) {
				Log.d(Utils.TAG, "[ViewingManager.initialize.onStartRecordingPressed] got onStartRecordingPressed...");
				if(m_listener!=null) {
					m_listener.onStartRecordingPressed(view);
				}
			}

			@Override
			public void onStopRecordingPressed(VideoLayout view) {
				Log.d(Utils.TAG, "[ViewingManager.initialize.onStopRecordingPressed] got onStopRecordingPressed...");
				if(m_listener!=null) {
					m_listener.onStopRecordingPressed(view);
				}
			}

			@Override
			public void onMove(MotionEvent e) {
				if(m_listener!=null && isDragDropAllowed()) {
					m_listener.onDragMove(videoLayout, e.getRawX(), e.getRawY());
				}
			}

			@Override
			public void onUp(MotionEvent e) {							
				// Drops are reported even in maximized mode, unlike the move events above.
				if(m_listener!=null) {
					m_listener.onDrop(videoLayout, e.getRawX(), e.getRawY());
				}
			}

			@Override
			public void onPlayButtonClicked(VideoLayout videoTileView) {
				if(m_listener!=null) {
					m_listener.onChangePlaybackSpeed(videoTileView, 100);
				}
			}

			// First press goes to -100; while already backward the speed doubles, bounded below.
			// Example: -100 → -200, and -2000 → max(-4000, -3200) = -3200.
			@Override
			public void onBackButtonClicked(VideoLayout videoTileView) {
				int currentSpeed = videoTileView.getPlaybackSpeed();
				int newSpeed = -100;
				if (currentSpeed<0) {
					newSpeed = Math.max((currentSpeed * 2), MINIMUM_PLAYBACK_SPEED);
				}
				if(m_listener!=null) {
					m_listener.onChangePlaybackSpeed(videoTileView, newSpeed);
				}
			}

			@Override
			public void onPauseButtonClicked(VideoLayout videoTileView) {
				if(m_listener!=null) {
					m_listener.onChangePlaybackSpeed(videoTileView, 0);
				}
			}

			// Any speed below 200, including reverse, pause and 100, jumps to 200; from 200 up it
			// doubles up to the cap. Example: 200 → 400, and 1600 → 3200, and 3200 stays at 3200.
			@Override
			public void onForwardButtonClicked(VideoLayout videoTileView) {
				int currentSpeed = videoTileView.getPlaybackSpeed();
				int newSpeed = 200;
				if(currentSpeed< 200) {
					newSpeed = 200;
				} else {
					newSpeed = Math.min((currentSpeed * 2), MAXIMUM_PLAYBACK_SPEED);
				}
				if(m_listener!=null) {
					m_listener.onChangePlaybackSpeed(videoTileView, newSpeed);
				}
			}

			// Nothing is shared unless a decoded frame with a bitmap exists.
			@Override
			public void onSnapshotButtonPressed(VideoLayout videoLayout) {
				Frame lastFrame =  videoLayout.getLastFrame();
				if(lastFrame!=null && lastFrame.getBitmap()!=null) {
					
					Uri uri;
					
					try {
						// get last image from videoview + timestamp
						String tempFilename= videoLayout.getCameraEntity().getName() + "__" + videoLayout.buildTimestampString(lastFrame.getTimestamp()) +".jpeg";
						// The camera name and the timestamp can hold characters that are not valid
						// in a file name, so the name is cleaned before it is saved.
						String safeTempFilename = FileNameCleaner.cleanFileName(tempFilename);
						m_lastTempSnapshotFilename = CommonUtils.saveBitmapInApplicationFolder(
								m_activity,
								lastFrame.getBitmap(), 
								safeTempFilename);
						
						File imageFileToShare = new File(m_lastTempSnapshotFilename);
						uri = Uri.fromFile(imageFileToShare);
					} catch(Exception e) {
						Toast.makeText(m_activity, R.string.snapshot_creation_failed, Toast.LENGTH_LONG).show();
						return;
					}
	
					
					// Sends the file Uri through a chooser; the result comes back under
					// SHARE_SNAPSHOT_ACTIVITY_REQUEST so the caller can then delete the temp file.
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, m_activity.getString(R.string.share_snapshot_title));
					shareIntent.setType("image/jpeg");
					m_activity.startActivityForResult(Intent.createChooser(shareIntent, m_activity.getResources().getText(R.string.share_snapshot)) , SHARE_SNAPSHOT_ACTIVITY_REQUEST );
				} else {
					CommonUtils.error("[ViewingManage.onSnapshotButtonPressed] Last frame is null.");
				}
			}			
		});
	}
	

	/**
	 * Ignores views not held in the list and tiles that show no video, so tapping an empty tile
	 * leaves the focus where it was.
	 */
	public void viewTouchedHandler(final VideoLayout videoTileView)
	{
		int newIndex = m_VideoLayouts.indexOf(videoTileView);
		if (newIndex != -1) {
			// only trigger an event if current view is in use
			if(m_VideoLayouts.get(newIndex).isDisplayingVideo()) {
				Log.d(Utils.TAG, "[ViewingManager.viewTouchedHandler] tileId: " + newIndex + " touched...");
				focusAt(newIndex);
			}
		}
	}


	/**
	 * Takes the highlight off the old tile first. If the new tile has no camera entity, neither
	 * tile ends up highlighted and m_focusedTileId is left unchanged. Any exception, such as an
	 * out-of-range id from display, is logged and swallowed.
	 */
	private void focusAt(int tileId) {
		try {
			// Clear the focus from currently focused tile
			final VideoLayout oldFocusedLayout = m_VideoLayouts.get(m_focusedTileId);
			CameraEntity oldCameraEntity = null;
			if(oldFocusedLayout!=null) {
				oldFocusedLayout.setIsFocused(false);
				oldCameraEntity  = oldFocusedLayout.getCameraEntity();
				
			}
			// set focus on the new touched tile
			final VideoLayout newFocusedLayout = m_VideoLayouts.get(tileId);
			if(newFocusedLayout!=null) {				
				CameraEntity newCameraEntity = newFocusedLayout.getCameraEntity();
				if(newCameraEntity!=null) {
					newFocusedLayout.setIsFocused(true);
					// only trigger event for a different view
					if(m_focusedTileId!=tileId) {
						if(m_listener!=null) {
							
							// notify interested parties that focus was changed from oldCameraEntity to newCameraEntity
							m_listener.onFocusLost(this.m_focusedTileId, oldCameraEntity, oldFocusedLayout);
							m_listener.onFocusGained(tileId, newCameraEntity, newFocusedLayout);
						}
						// set new focused tile id!
						m_focusedTileId = tileId;
					}
				}
			}
		} catch(Exception ex) {
			Log.e(Utils.TAG, "[ViewingManager.focusAt] Error", ex);
		}
	}

	
	/**
	 * A null playbackSessionId means live video, and any other value means recorded playback.
	 * tileId must be below the current pattern's tile count. Otherwise nothing is played, but
	 * focusAt still runs with that id.
	 */
	public void display(final UUID playbackSessionId, final String url, final IInputStream mjpegInputStream, final CameraEntity cameraEntity, final int tileId) {

		Log.d(Utils.TAG, "[ViewingManager.display] Display will display at tile Id: " + tileId);

		// get current camera name
		String cameraName = "";
		if(cameraEntity!=null) {
			cameraName = cameraEntity.getName();
		}

		Log.d(Utils.TAG, "[ViewingManager.display] display " + (playbackSessionId!=null ? "Recorded" : "Live" ) + " called: tileId [" + tileId +"], entityName ["+ cameraName +"]");
		
		// The bound is the current pattern's tile count, not MaxTiles: in a 2x2 pattern only ids 0
		// to 3 play.
		if((tileId < m_tileLayout.getTilesSize()) && (tileId >= 0)) {
			VideoLayout videoLayout = m_VideoLayouts.get(tileId);
	
			if(videoLayout == null) {
				final VideoLayout tileView = new VideoLayout(m_activity, m_System);

				setGestureListener(tileView);
				videoLayout = tileView;
			} 
			videoLayout.setSource(url, mjpegInputStream, cameraEntity);
			videoLayout.setPlaybackSessionId(playbackSessionId);
			videoLayout.startPlay();
		} else {
			Log.e(Utils.TAG, 
					String.format("[ViewingManager.display] display received out-of-range tileId %s for current pattern. Must be in range 0-%s", 
							tileId, m_tileLayout.getTilesSize() - 1));
		}
		focusAt(tileId);
	}

	
	/**
	 * Swaps each tile's camera for the equal instance in the updated collection, so tiles pick up
	 * the new camera data; matching relies on CameraEntity.equals. Tiles with no camera are
	 * skipped.
	 */
	@Override
	public void OnCameraListUpdated(CameraEntitiesCollection cameras) {
		
		for (int i=0; i < m_VideoLayouts.size(); i++) {
			VideoLayout videoLayout = m_VideoLayouts.get(i);
			if (videoLayout != null) {
				CameraEntity cameraEntity = videoLayout.getCameraEntity();
				if (cameraEntity != null) {
					for (CameraEntity camera : cameras.getCameras()) {
						if(camera.equals(cameraEntity)) {
							videoLayout.setCameraEntity(camera);
						}
					}
				}
			}
		}
	}		
	
	
	/**
	 * An id of -1 does nothing; other ids outside the list make ArrayList.get throw.
	 */
	public void stopPlayAt(int tileId, Boolean displayBackground) {		
		if(tileId != -1) {
		    VideoLayout videoLayout = m_VideoLayouts.get(tileId);
	        if(videoLayout != null) {
	            videoLayout.stopPlay(displayBackground);
	        }
            Log.d(Utils.TAG, "[ViewingManager.stopPlayAt] Stopped play for camera at tileId: " + tileId);
		}
	}

	/**
	 * Covers all nine slots, including those hidden by the current pattern.
	 */
	public void stopAllPlay(Boolean displayBackground) {
		for(int i=0; i<MaxTiles; i++) {
			stopPlayAt(i, displayBackground);						
		}		
	}

	/**
	 * Highlights only the matching tile; passing an id that matches none, such as -1, clears every
	 * highlight. invalidate forces a redraw.
	 */
	public void onDraggingOverTile(int tileId) {
		for(int i=0; i<m_VideoLayouts.size(); i++) {
			VideoLayout videoLayout = m_VideoLayouts.get(i);
			if(videoLayout!=null) {
				videoLayout.setDraggedOver(i==tileId);				
				videoLayout.invalidate();
			}
		}		
	}

	/**
	 * Outside 1x1 it shows the focused tile alone in slot 0 and records its id. In 1x1 it restores
	 * the previous pattern only when a tile was maximized here; a 1x1 pattern picked through
	 * setPattern leaves m_maximizedTileId at -1, so a double tap then does nothing.
	 */
	private void toggleMaximizeTileFocused() {
		VideoLayout videoLayout = m_VideoLayouts.get(m_focusedTileId);
		if(videoLayout!=null
				& m_tileLayout.getTilePattern().getPatternType() != TilePattern.BuiltInPatterns.Pattern1x1 ) {
			Log.d(Utils.TAG, "[ViewingManager.toggleMaximizeTileFocused] will maximize Tile Id: " + m_focusedTileId);
			m_tileLayout.setTilePattern(TilePattern.get1x1());
			// Slot 0 is emptied before the focused tile is put there.
			m_tileLayout.removeViewAt(0);
			m_tileLayout.addViewAt(videoLayout, 0);
			focusAt(m_focusedTileId);
			m_maximizedTileId = m_focusedTileId;
		} else if(m_maximizedTileId!=-1){
			Log.d(Utils.TAG, "[ViewingManager.toggleMaximizeTileFocused] will restore to previous state");
			m_tileLayout.setTilePattern(m_tileLayout.getPreviousTilePattern());
			restoreToNonMaximizedState();
			focusAt(m_focusedTileId);
		}
	}

	/**
	 * Takes the maximized tile out of slot 0, then re-adds tiles 0 to n-1 by list order, so each
	 * tile, the maximized one included, goes back to its own slot.
	 */
	private void restoreToNonMaximizedState() {
		Log.d(Utils.TAG, "[ViewingManager.restoreToNonMaximizedState] called");
		m_tileLayout.removeViewAt(0);
		// add the remaining views
		for(int i=0; i<m_tileLayout.getTilesSize(); i++) {
			VideoLayout videoLayout = m_VideoLayouts.get(i);			
			if(videoLayout!=null) {
				m_tileLayout.addViewAt(videoLayout, i);
			}
		}
		m_maximizedTileId = -1;		
	}

	public void setPattern(final TilePattern pattern) {
		Log.d(Utils.TAG, "[ViewingManager.setPattern] called");
		// Read before the pattern is switched, so growth can be found. Example: from 2x2 to 3x3,
		// old 4 and new 9, so tiles 4 to 8 are added.
		int oldTilesSize = m_tileLayout.getTilesSize();
		m_tileLayout.setTilePattern(pattern);
		int newTilesSize = m_tileLayout.getTilesSize();
		
		// Leaving maximized mode is handled by a restore, so the growth branch does not run in
		// that call.
		if(m_maximizedTileId!=-1) {
			restoreToNonMaximizedState();
			// adjust focus if necessary
			if(m_focusedTileId >= m_tileLayout.getTilesSize()) {
				// focus on the first tile as the focused tile is no longer available
				focusAt(0);
			} else  {
				focusAt(m_focusedTileId);
			}
		} else if(newTilesSize > oldTilesSize) {
			for(int i=oldTilesSize; i<m_tileLayout.getTilesSize(); i++) {
				// there are outstanding tiles to add, add the rest of the tiles
				VideoLayout videoLayout = m_VideoLayouts.get(i);			
				if(videoLayout!=null) {
					m_tileLayout.addViewAt(videoLayout, i);
					// start capturings
					IInputStream inputStream = videoLayout.getInputStream();
					CameraEntity cameraEntity = videoLayout.getCameraEntity();
					String currentUrl = videoLayout.getCurrentUrl();
					// Only tiles that still hold a stream, a camera and a URL are restarted,
					// keeping their recorded or live session.
					if(inputStream!=null 
							&& cameraEntity!=null
							&& currentUrl!=null) {
						display(videoLayout.getPlaybackSessionId(), currentUrl, inputStream, cameraEntity, i);
					}
				}
			}
		}
		// ensure that focused id exists
		if(m_focusedTileId>=m_tileLayout.getTilesSize()) {
			focusAt(0);
		}	
		
		// always ensure that all video layouts are added to the tilelayout
		for(int i=0; i<MaxTiles; i++) {
			m_tileLayout.addViewAt(m_VideoLayouts.get(i), i);
		}
	}

	/**
	 * Returns the first tile within the current pattern that is empty or not playing video; if all
	 * of them are busy it still returns 0. Example: in 2x2 with tiles 0 and 1 playing, it returns
	 * 2.
	 */
	public int getNextAvailableTileId() {
		int nextAvailableTileId = 0;

		for(int i=0; i<m_tileLayout.getTilesSize(); i++) {
			VideoLayout videoLayout = m_VideoLayouts.get(i);
			if(videoLayout==null || !videoLayout.isDisplayingVideo()) {
				nextAvailableTileId = i;
				break;
			}
		}

		Log.d(Utils.TAG, "[ViewingManager.getNextAvailableTileId] nextAvailableTileId is: " + nextAvailableTileId);
		return nextAvailableTileId;

	}


	public int getTileIdByPoint(float x, float y) {
		return m_tileLayout.getTileIdByPoint(x, y);
	}

	/**
	 * videoLayout must be in the list: indexOf would return -1 and set(-1) would throw. The fresh
	 * tile takes the same id in both the list and the layout.
	 */
	public void clearView(VideoLayout videoLayout) {
		int index = m_VideoLayouts.indexOf(videoLayout);
		VideoLayout newVideoLayout = new VideoLayout(m_activity, m_System);
		setGestureListener(newVideoLayout);
		m_VideoLayouts.set(index, newVideoLayout);
		m_tileLayout.addViewAt(newVideoLayout, index);
	}

	/**
	 * Stops the old tile without showing its background, then puts the new view in the same slot
	 * of both the list and the layout so that they agree, and focuses it.
	 */
	public void addViewAt(int tileId, VideoLayout videoLayout) {
		VideoLayout toClearVideoLayout = m_VideoLayouts.get(tileId);
		if (toClearVideoLayout != null) {
			toClearVideoLayout.stopPlay(false);
		}
		m_tileLayout.removeViewAt(tileId);
		m_VideoLayouts.set(tileId, videoLayout);
		m_tileLayout.addViewAt(videoLayout, tileId);
		focusAt(tileId);
	}

}
