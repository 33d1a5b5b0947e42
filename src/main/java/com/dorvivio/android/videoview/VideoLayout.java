/*
 * Wraps one video tile in a RelativeLayout with overlay buttons and an on-screen display of camera
 * name, timestamp and failure text. The constructor inflates the layout and picks the GL tile when
 * the system reports RTSP, otherwise the regular video view; most public methods just forward to
 * that tile. startPlay shows either the live buttons (record, instant replay) or the playback
 * buttons, depending on whether the tile has a playback session id, then starts a Timer that
 * refreshes the OSD on the UI thread and starts the tile. stopPlay cancels that timer, posts
 * hideLayout and stops the tile. The record button's tag holds its Boolean recording state, shared
 * by its click handler and updateManualRecordingButton.
 */
package com.dorvivio.android.videoview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvivio.android.R;
import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.Frame;
import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.enums.CapabilityType;

import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class VideoLayout extends RelativeLayout {

	/**
	 * Chosen once in the constructor; every delegating method goes through it.
	 */
	private IVideoTile m_VideoView;
	private ISystem m_System = null;
	/**
	 * Null until the first startPlay; each startPlay replaces it with a fresh Timer.
	 */
	private Timer m_OSDUpdater;

	public VideoLayout(Context context, ISystem system) {
		super(context);
		m_System = system;
		LayoutInflater.from(context).inflate(R.layout.video_layout, this, true);
		
		// Both candidate views come from the same inflated layout and must implement IVideoTile
		// for the cast to succeed.
		if (m_System.GetCapabilities().contains(CapabilityType.RTSP)) {
			m_VideoView = (IVideoTile) findViewById(R.id.gl_video_view);
		} else {
			m_VideoView = (IVideoTile) findViewById(R.id.video_view);
		}
		
		// This sets the outer border color; setDraggedOver and setIsFocused change the inner
		// parent view instead.
		setBackgroundResource(R.color.default_tile_border);
	}

	public CameraEntity getCameraEntity() {
		CameraEntity cameraEntity = m_VideoView.getCameraEntity();
		return cameraEntity;
	}

	public void setCameraEntity(CameraEntity cameraEntity) {
		m_VideoView.setCameraEntity(cameraEntity);
		// Refreshing after the change keeps the record button's image and tag in step with the new
		// camera's manual recording flag.
		refresh();
	}

	public UUID getPlaybackSessionId() {
		return m_VideoView.getPlaybackSessionId();
	}

	public int getPlaybackSpeed() {
		return m_VideoView.getPlaybackSpeed();
	} 

	public void setPlaybackSpeed(int playbackSpeed) {
		m_VideoView.setPlaybackSpeed(playbackSpeed);
	}

	/**
	 * Wires every overlay button to the listener. Calling this again replaces the earlier
	 * handlers, and each handler reports onSingleTapUp before its specific callback.
	 */
	public void setOnGestureListener(final IVideoViewGestureListener listener) {
		m_VideoView.setOnGestureListener(listener);
		
		ImageView clear = (ImageView) findViewById(R.id.clear_button);
		clear.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				listener.onSingleTapUp();
				// Overlays are hidden before onClearTilePressed, so the listener sees an already
				// cleared tile.
				hideLayout();
				listener.onClearTilePressed(VideoLayout.this);
			}
		});
		
		final ImageView backward = (ImageView)findViewById(R.id.backward_button);
		backward.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				listener.onSingleTapUp();
				
				listener.onBackButtonClicked(VideoLayout.this);
				// Clearing all four and then selecting this one makes the playback buttons behave
				// as a radio group: only the last one clicked stays selected.
				resetPlaybackButtonsSelection();
				backward.setSelected(true);
			}
		});
		
		final ImageView play = (ImageView)findViewById(R.id.play_Button);
		play.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				listener.onSingleTapUp();
				
				listener.onPlayButtonClicked(VideoLayout.this);
				resetPlaybackButtonsSelection();
				play.setSelected(true);
			}
		});

		final ImageView pause = (ImageView) findViewById(R.id.pause_button);
		pause.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				listener.onSingleTapUp();
				
				listener.onPauseButtonClicked(VideoLayout.this);
				resetPlaybackButtonsSelection();
				pause.setSelected(true);
			}
		});

		final ImageView forward = (ImageView) findViewById(R.id.forward_button);
		forward.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				listener.onSingleTapUp();
				
				listener.onForwardButtonClicked(VideoLayout.this);
				resetPlaybackButtonsSelection();
				forward.setSelected(true);
			}
		});
		
		final ImageView instantButton = (ImageView)findViewById(R.id.instant_Replay_Button);
		instantButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onSingleTapUp();
				
				listener.onInstantReplayPressed(VideoLayout.this);
			}
		});
	
		final ImageView record = (ImageView) findViewById(R.id.recording_button);
		// The click handler unboxes this tag, so it must hold a Boolean before the first click;
		// updateManualRecordingButton may overwrite it later.
		record.setTag(false);
		record.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				listener.onSingleTapUp();

				ImageView record = (ImageView) findViewById(R.id.recording_button);
				Boolean isRecording = (Boolean) record.getTag();
				
				// Toggles on the tag: false shows the stop image, stores true and reports start;
				// true does the reverse and reports stop.
				if(isRecording == false) {
					record.setImageResource(R.drawable.button_stop_recording);
					record.setTag(true);
					listener.onStartRecordingPressed(VideoLayout.this);
				}
				else {
					record.setImageResource(R.drawable.button_start_recording);
					record.setTag(false);
					listener.onStopRecordingPressed(VideoLayout.this);
				}
			}
		});
		
		final ImageView snapshotButton = (ImageView) findViewById(R.id.snapshot_button);
		snapshotButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSingleTapUp();
				listener.onSnapshotButtonPressed(VideoLayout.this);
			}
		});
	}

	/**
	 * Deselects the four playback buttons; startPlay and each playback click call it before
	 * selecting one.
	 */
	private void resetPlaybackButtonsSelection() {
		ImageView backward = (ImageView)findViewById(R.id.backward_button);
		ImageView play = (ImageView)findViewById(R.id.play_Button);
		ImageView pause = (ImageView) findViewById(R.id.pause_button);
		ImageView forward = (ImageView) findViewById(R.id.forward_button);

		backward.setSelected(false);
		play.setSelected(false);
		pause.setSelected(false);
		forward.setSelected(false);
	}
	

	/**
	 * Touches views, so it runs on the UI thread; clearBackground posts it there. Buttons become
	 * INVISIBLE and keep their space, while the OSD text and failure overlay become GONE.
	 */
	private void hideLayout() {
		View videoControlLayout = findViewById(R.id.video_controls_layout);
		videoControlLayout.setVisibility(INVISIBLE);

		TextView timestampTv = (TextView)findViewById(R.id.timestamp_osd_textview);
		timestampTv.setText("");
		timestampTv.setVisibility(GONE);
		
		TextView cameraNameTv = (TextView)findViewById(R.id.camera_name_osd_textview);
		cameraNameTv.setText("");
		cameraNameTv.setVisibility(GONE);
		
		final View videoFailureView = findViewById(R.id.video_failure_overlay);
		final TextView videoFailureTextView = (TextView)findViewById(R.id.video_failure_text_view);
		videoFailureTextView.setText("");
		videoFailureView.setVisibility(GONE);
		
		findViewById(R.id.clear_button).setVisibility(INVISIBLE);
		findViewById(R.id.backward_button).setVisibility(INVISIBLE);
		findViewById(R.id.play_Button).setVisibility(INVISIBLE);
		findViewById(R.id.pause_button).setVisibility(INVISIBLE);
		findViewById(R.id.forward_button).setVisibility(INVISIBLE);		
		findViewById(R.id.recording_button).setVisibility(INVISIBLE);
		findViewById(R.id.instant_Replay_Button).setVisibility(INVISIBLE);
		
		// Both setters fall back to default_tile_border when passed false, so either order leaves
		// the default border.
		setDraggedOver(false);
		setIsFocused(false);
	}

	public void stopPlay(Boolean displayBackground) {
		clearBackground();
		// Cancel stops further OSD ticks and purge drops the cancelled tasks; the field is kept,
		// and a later startPlay cancels it again before replacing it.
		if(m_OSDUpdater != null) {
			m_OSDUpdater.cancel();
			m_OSDUpdater.purge();
		}
		
		// The tile receives displayBackground unchanged; this layout does not use it.
		m_VideoView.stopPlay(displayBackground);
	}

	
	private void clearBackground() {
		// getHandler is null while the view is not attached to a window, and then hideLayout is
		// skipped.
		Handler handler = getHandler();
		if(handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {		
					hideLayout();
				}
			});
		}
		
	}

	public void setPlaybackSessionId(UUID playbackSessionId) {
		m_VideoView.setPlaybackSessionId(playbackSessionId);
	}

	/**
	 * Runs on the UI thread and needs the tile's session id set beforehand, because that id
	 * chooses the live or the playback button set. In the live branch the tile's camera must be
	 * non-null, since its flags are read directly.
	 */
	public void startPlay() {
		setBackgroundColor(Color.BLACK);
		
		resetPlaybackButtonsSelection();
		
		View videoControlLayout = findViewById(R.id.video_controls_layout);
		videoControlLayout.setVisibility(VISIBLE);
		
		View clear = findViewById(R.id.clear_button);
		clear.setVisibility(VISIBLE);
		
		if(m_VideoView.getPlaybackSessionId() == null) {
			// Needs both the system capability and the camera's own flag; the button image and tag
			// are synced from the camera before it is shown.
			if(m_System.GetCapabilities().contains(CapabilityType.ManualStartRecording) && m_VideoView.getCameraEntity().getCanRecord()) {
				updateManualRecordingButton();
				ImageView record = (ImageView) findViewById(R.id.recording_button);
				record.setVisibility(VISIBLE);
			}
			
			if(m_System.GetCapabilities().contains(CapabilityType.Playback) && 
					m_VideoView.getCameraEntity().getCanPlayback()) {
				View instant = findViewById(R.id.instant_Replay_Button);
				instant.setVisibility(VISIBLE);
			}
		}
		
		else {
			View backward = findViewById(R.id.backward_button);
			backward.setVisibility(VISIBLE);
			
			View play = findViewById(R.id.play_Button);
			// Play starts out selected, because resetPlaybackButtonsSelection above cleared all
			// four.
			play.setSelected(true);
			play.setVisibility(VISIBLE);
			
			View pause = findViewById(R.id.pause_button);
			pause.setVisibility(VISIBLE);
			
			View forward = findViewById(R.id.forward_button);
			forward.setVisibility(VISIBLE);
		}
		// The OSD timer starts before the tile; its first tick comes 100 ms later.
		startOSDUpdater();
		
		m_VideoView.startPlay();
	}

	public void refresh() {
		updateManualRecordingButton();
	}

	/**
	 * With no camera, the button's image and tag keep their previous values.
	 */
	private void updateManualRecordingButton() {
		ImageView record = (ImageView) findViewById(R.id.recording_button);
		CameraEntity cameraEntity = getCameraEntity();
		if(cameraEntity != null) {
			Boolean isManualRecording = cameraEntity.getIsManualRecording();
			if(isManualRecording == false) {
				record.setImageResource(R.drawable.button_start_recording);
				record.setTag(false);
			}
			else {
				record.setImageResource(R.drawable.button_stop_recording);
				record.setTag(true);
			}
		}
	}

	private void startOSDUpdater() {
		
		// First tick after 100 ms, then every 500 ms. Ticks run on the timer thread, so all view
		// work is posted to the UI handler. A restart without stopPlay ends the previous timer.
		if(m_OSDUpdater != null) {
			m_OSDUpdater.cancel();
		}
		m_OSDUpdater = new Timer();
		m_OSDUpdater.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// A detached view has no handler, so that tick does nothing while the timer keeps
				// running.
				Handler handler = getHandler();
				if(handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {		
							try {							
								// Keep the OSD and the controls above the video view
								View OSDLayout = findViewById(R.id.osd_layout);
								OSDLayout.bringToFront();
								
								View videoControls = findViewById(R.id.video_controls_layout);
								videoControls.bringToFront();
							
								// Reads the camera name on every tick, so renames show within 500
								// ms; a null camera throws here and is handled by the catch below.
								String cameraName = m_VideoView.getCameraEntity().getName();
								TextView cameraNameTv = (TextView)findViewById(R.id.camera_name_osd_textview);
								cameraNameTv.setVisibility(VISIBLE);
								cameraNameTv.setText(cameraName);
								cameraNameTv.bringToFront();
								
								// The timestamp is shown only during playback, where a session id
								// exists.
								if(m_VideoView.getPlaybackSessionId() != null) {
									String timestampString = buildCurrentTimestampDateString();
									TextView timestampTv = (TextView)findViewById(R.id.timestamp_osd_textview);
									timestampTv.setVisibility(VISIBLE);
									timestampTv.setText(timestampString);
									timestampTv.bringToFront();
								}
								
								final View videoFailureView = findViewById(R.id.video_failure_overlay);
								final TextView videoFailureTextView = (TextView)findViewById(R.id.video_failure_text_view);
								// The overlay is visible while the tile reports recovery and
								// hidden otherwise; the visibility checks only change state when
								// it differs.
								if(m_VideoView.getHasRecoveryStarted()) {
									if(videoFailureView.getVisibility() == GONE) {
										videoFailureView.setVisibility(VISIBLE);
									}
									videoFailureTextView.setText(getResources().getString(R.string.failed_to_display_video_error_message));
								}
								else if(videoFailureView.getVisibility() == VISIBLE) {
									videoFailureView.setVisibility(GONE);
								}
							}
							catch(Exception ex) {
								// Any failure is logged and ends just this tick; the timer keeps
								// scheduling the next one.
								Log.e(Utils.TAG, "Error while updating osd", ex);
							}
						}
					});
				}
			}
		}, 100, 500);
	}

	public void setSource(String uri, IInputStream inputStream, CameraEntity cameraEntity) {
		m_VideoView.setSource(uri, inputStream, cameraEntity);
	}

	public IInputStream getInputStream() {
		return m_VideoView.getInputStream();
	}

	public String getCurrentUrl() {
		return m_VideoView.getCurrentUrl();
	}

	public boolean isDisplayingVideo() {
		return m_VideoView.isDisplayingVideo();
	}

	public void setDraggedOver(boolean b) {
		// Shares its view with setIsFocused, so whichever runs last decides the border color.
		View view = findViewById(R.id.video_layout_parent_view);
		view.setBackgroundResource(b ? R.color.dragged_tile_border : R.color.default_tile_border);	
	}

	public void setIsFocused(boolean b) {
		View view = findViewById(R.id.video_layout_parent_view);
		view.setBackgroundResource(b ? R.color.selected_tile_border : R.color.default_tile_border);	
	}

	private String buildCurrentTimestampDateString() {
		// Takes the tile's current position; the GL tile always returns 0.
		long timestamp = m_VideoView.getTimestamp();
		return buildTimestampString(timestamp);
	}
	
	public String buildTimestampString(long timestamp) {
		CameraEntity entity = m_VideoView.getCameraEntity();
		// Uses the camera's timezone when a camera is set, otherwise the device default, and
		// passes it with the timestamp to CommonUtils.ticksToString.
		TimeZone timezone = TimeZone.getDefault();
		
		if(entity != null) {
			timezone = entity.getTimezone();
		}
		
		return CommonUtils.ticksToString(timestamp, timezone);
	}

	public Frame getLastFrame() {
		return m_VideoView.getLastFrame();
	}

}
