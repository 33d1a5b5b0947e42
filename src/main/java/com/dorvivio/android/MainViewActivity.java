/*
 * Shows camera video in a tiled grid and lets the user start live streams by tapping a camera in
 * the side list or dragging it onto a tile, move or remove tiles by dragging, start archive
 * playback from a query dialog or instant replay, drive PTZ cameras with a joystick and presets,
 * and send a GPS location report. Its inputs arrive as intent extras (System, Cameras, Sites,
 * Configuration, session info), read in onCreate, initCameraList, initSystemUI and
 * onServiceConnected. Each server call runs in an AsyncTask whose onPostExecute hands the opened
 * stream to ViewingManager. Touch and tile callbacks set the shared fields m_currentCamera,
 * m_DraggedCamera and m_previousCamera, which the tasks read later. onCreate must fill the camera
 * list before onResume runs auto-play, because auto-play looks its camera up in that list.
 */
package com.dorvivio.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.UIUtils;
import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.api.Responses.ArchiveResponse;
import com.dorvivio.android.common.api.Responses.DemoStartLiveResponse;
import com.dorvivio.android.common.api.Responses.EmptyBodyResponse;
import com.dorvivio.android.common.api.Responses.QueryClipsResponse;
import com.dorvivio.android.common.api.Responses.StartArchiveResponse;
import com.dorvivio.android.common.api.Responses.StartLiveResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntitiesCollection;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.ClipEntitiesCollection;
import com.dorvivio.android.common.api.entities.ClipEntity;
import com.dorvivio.android.common.api.entities.MiddlewareConfigurationEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.api.entities.SiteEntitiesCollection;
import com.dorvivio.android.common.api.enums.CapabilityType;
import com.dorvivio.android.common.api.enums.ErrorType;
import com.dorvivio.android.common.api.enums.PtzActionType;
import com.dorvivio.android.common.api.enums.RecordingActionType;
import com.dorvivio.android.common.api.enums.ZoomAction;
import com.dorvivio.android.common.views.DorviVioEditText;
import com.dorvivio.android.gps.MyLocation;
import com.dorvivio.android.mjpeg.DemoMJPEGInputStream;
import com.dorvivio.android.mjpeg.MjpegInputStream;
import com.dorvivio.android.videoview.IInputStream;
import com.dorvivio.android.videoview.VideoLayout;
import com.dorvivio.android.views.CameraListView;
import com.dorvivio.android.views.ICameraListUpdatedListener;
import com.dorvivio.android.views.PTZPresetListViewAdapter;
import com.dorvivio.android.views.QueryDialogFragment;
import com.dorvivio.android.widgets.dockpanel.DockPanel;
import com.dorvivio.android.widgets.joystick.JoystickMovedListener;
import com.dorvivio.android.widgets.joystick.JoystickView;
import com.dorvivio.android.widgets.tileslayout.TilePattern;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The activity's view of the background service comes from ClientServiceActivity, which calls
 * onServiceConnected once the service is available.
 */
public class MainViewActivity extends ClientServiceActivity
{
	/**
	 * Non-null only while a drag is in progress. It is set by a list ACTION_MOVE or the first
	 * onDragMove of a tile, and cleared by HandleDropAfterDrag and by a long click.
	 */
	private CameraEntity m_DraggedCamera;
	/**
	 * Camera of the tile that last lost focus; SendStartLiveAsyncTask sends it a PTZ Stop before
	 * starting PTZ on the new camera.
	 */
	private CameraEntity m_previousCamera;

	private ISystem m_System;

	private CameraListView m_cameraListView;

	/**
	 * Target of joystick, preset, recording and start-live requests. It is set by a list tap, a
	 * drop in the tile area and tile focus, and may be null.
	 */
	private CameraEntity m_currentCamera;

	// PTZ Joystick
	private JoystickView m_ptzJoystick;

	/**
	 * Last PTZ task started; performPtz checks its status so that calls made here never run two
	 * PTZ tasks at once.
	 */
	private PtzPerformerAsyncTask m_ptzPerformer;

	// Viewing Manager
	private ViewingManager m_viewingManager;

	/**
	 * Camera UUID as a string from the intent; when non-null the grid starts as 1x1 and onResume
	 * plays that camera's archive once.
	 */
	private String m_autoPlaySceneId;

	/**
	 * Start time in ticks, converted by CommonUtils.ticksToDate; defaults to 0 when the extra is
	 * absent.
	 */
	private long m_autoPlayStartTime;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(Utils.TAG, "[MainViewActivity.onCreate] Entering");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_camera_view);

		// Every later server call in this activity goes through this deserialized system object.
		m_System =
			(ISystem) getIntent().getSerializableExtra("System");
		
		m_autoPlaySceneId = getIntent().getStringExtra(Consts.AUTO_PLAY_SCENE_ID_BUNDLE_KEY);
		m_autoPlayStartTime = getIntent().getLongExtra(Consts.AUTO_PLAY_START_TIME_BUNDLE_KEY, 0);

		// One tile for auto-play, so the archived camera fills the screen; otherwise a 2x2 grid.
		TilePattern pattern = m_autoPlaySceneId != null ? TilePattern.get1x1() : TilePattern.get2x2();
		m_viewingManager = ViewingManager.getInstance();
		// Must run before the init calls below, since the tile listener and the pattern buttons
		// both use m_viewingManager.
		m_viewingManager.initialize(this, m_System, pattern);

		initTileEventListener();

		initPatternSelectionPanel();

		// Fills m_cameraListView, which startAutoPlay searches for the auto-play camera when
		// onResume runs.
		initCameraList();

		initPtzJoystickListener();

		initSystemUI();
	}

	@Override
	protected void onResume()
	{
		super.onResume();


		if (m_autoPlaySceneId != null)
		{
			// hide tree panel
			DockPanel treePanel =
				(DockPanel) findViewById(R.id.TreePanel);
			treePanel.toggle();

			// The tree panel is toggled first, so the list no longer covers the single tile before
			// playback starts.
			startAutoPlay(m_autoPlaySceneId, m_autoPlayStartTime);
			// Once only: a later resume keeps the panel and the playback as they are.
			m_autoPlaySceneId = null;
		}
	}

	/**
	 * Builds a UTC calendar from the tick value and looks the camera up by UUID. If the camera is
	 * not in the list, nothing plays. UUID.fromString throws IllegalArgumentException on a
	 * malformed id. Passing false for instant replay sends the request through
	 * QueryClipsAsyncTask, which can move the start time forward to the oldest clip.
	 */
	@SuppressWarnings("deprecation")
	private void startAutoPlay(String autoPlaySceneId, long autoPlayStartTime) {
		// start playing archived video of the requested camera from the given time
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

		Date date = CommonUtils.ticksToDate(autoPlayStartTime);
		calendar.setTime(date);

		CameraEntitiesCollection cameras =
			m_cameraListView.getCameras();

		CameraEntity camera =
			cameras.getCameraById(UUID.fromString(autoPlaySceneId));
		if (camera != null)
		{
			IStartArchivePerformer performer = new StartArchivePerformer();
			performer.StartArchive(camera, calendar, false);
		}

	}

	/**
	 * Reads the same "Cameras" extra as initCameraList. The query button is shown only if the
	 * system has Playback capability and at least one camera allows playback. The alarm button is
	 * shown only with LocationReport capability. GONE removes a hidden button from the layout
	 * rather than leaving a gap.
	 */
	private void initSystemUI()
	{
		final CameraEntitiesCollection allCameras =
			(CameraEntitiesCollection) getIntent().getSerializableExtra(
				"Cameras");

		final CameraEntitiesCollection allowedForPlaybackCameras =
			allCameras.getCamerasAllowedForPlayback();

		// show query button?
		boolean isQueryButtonVisible = false;
		View queryButton = findViewById(R.id.query_button);
		if (m_System.GetCapabilities().contains(CapabilityType.Playback)
			&& allowedForPlaybackCameras.getCount() > 0)
		{
			queryButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The count is checked again at click time, so an empty collection never opens
					// the dialog.
					if (allowedForPlaybackCameras.getCount() > 0)
					{
						QueryDialogFragment queryDialogFragment =
							new QueryDialogFragment();
						queryDialogFragment.init(allowedForPlaybackCameras,
							new StartArchivePerformer());
						queryDialogFragment.show(getSupportFragmentManager(),
							null);
					}
				}
			});
			isQueryButtonVisible = true;
		}
		queryButton.setVisibility(isQueryButtonVisible ? View.VISIBLE
			: View.GONE);

		// Location
		boolean isAlarmButtonVisible = false;
		View alarmButton = findViewById(R.id.alarm_button);
		if (m_System.GetCapabilities().contains(CapabilityType.LocationReport))
		{
			alarmButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					triggerLocationAlarmAsync();
				}
			});
			isAlarmButtonVisible = true;
		}

		alarmButton.setVisibility(isAlarmButtonVisible ? View.VISIBLE
			: View.GONE);
	}

	/**
	 * Only the share-snapshot request code is handled; it lets ViewingManager finish its sharing
	 * flow.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// result of sharing a snapshot
		if (requestCode == ViewingManager.SHARE_SNAPSHOT_ACTIVITY_REQUEST)
		{
			ViewingManager.getInstance().handleShareSnapshotResult();
		}
	}

	/**
	 * Registers both the camera list and the viewing manager for camera-list refreshes at the
	 * interval taken from the Configuration extra. It also gives the service performers it can
	 * call to stop all video or log out.
	 */
	@Override
	protected void onServiceConnected()
	{
		SessionInfoEntity session = getSessionInfo();
		MiddlewareConfigurationEntity configuration =
			(MiddlewareConfigurationEntity) getIntent().getSerializableExtra(
				"Configuration");
		int statusRefreshInterval = configuration.getStatusRefreshInterval();

		ClientService service = getService();
		service.setSystem(m_System);

		List<ICameraListUpdatedListener> listeners =
			new ArrayList<ICameraListUpdatedListener>();

		listeners.add(m_cameraListView);
		listeners.add(m_viewingManager);

		service.SetupRefreshCameraList(listeners, session, statusRefreshInterval);
		service.SetStopVideoPerformer(new StopVideoPerformer());
		service.SetLogoutPerformer(new LogoutPerformer());
	}

	/**
	 * Back is always consumed and asks for confirmation; Yes stops every tile and then logs out,
	 * which finishes the activity. Other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consumed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			String exitMessage =
				getString(R.string.exit_main_activity_alert_dialog_message);

			DialogInterface.OnClickListener onExitClickListener =
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						new StopVideoPerformer().PerformStopVideo();

						new LogoutPerformer().PerformLogout();
					}
				};

			DialogInterface.OnClickListener onStayClickListener =
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				};

			AlertDialog dialog =
				UIUtils.createAlertDialog(this, exitMessage, onExitClickListener,
					onStayClickListener, getString(R.string.yes),
					getString(R.string.no));
			dialog.show();
			consumed = true;
		}

		return consumed;
	}

	/**
	 * Each pattern button posts the change to the view's queue, so the grid re-layout runs after
	 * the current click dispatch has finished.
	 */
	private void initPatternSelectionPanel()
	{
		ImageButton button_1x1 =
			(ImageButton) findViewById(R.id.button_1x1);
		button_1x1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.post(new Runnable()
				{
					@Override
					public void run()
					{
						m_viewingManager.setPattern(TilePattern.get1x1());
					}
				});

			}
		});

		ImageButton button_2x2 =
			(ImageButton) findViewById(R.id.button_2x2);
		button_2x2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.post(new Runnable()
				{
					@Override
					public void run()
					{
						m_viewingManager.setPattern(TilePattern.get2x2());
					}
				});
			}
		});

		ImageButton button_3x3 =
			(ImageButton) findViewById(R.id.button_3x3);
		button_3x3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.post(new Runnable()
				{
					@Override
					public void run()
					{
						m_viewingManager.setPattern(TilePattern.get3x3());
					}
				});

			}
		});
	}

	/**
	 * A single listener object handles both touches and long clicks so they share the
	 * pressed-camera state, which lets a long click cancel the tap or drop that would otherwise
	 * follow.
	 */
	private void initCameraList()
	{
		final CameraEntitiesCollection cameras =
			(CameraEntitiesCollection) getIntent().getSerializableExtra(
				"Cameras");

		SiteEntitiesCollection sites =
			(SiteEntitiesCollection) getIntent().getSerializableExtra("Sites");

		final CameraListClicksListener cameraListClicksListener =
			new CameraListClicksListener();

		m_cameraListView = (CameraListView) findViewById(R.id.ListViewCameras);
		DorviVioEditText cameraFilterEditText =
			(DorviVioEditText) findViewById(R.id.filterText);
		m_cameraListView.initCameraListView(cameras, sites, cameraFilterEditText);
		m_cameraListView.setOnTouchListener(cameraListClicksListener);
		m_cameraListView.setOnItemLongClickListener(cameraListClicksListener);
	}

	/**
	 * Moves the floating drag item to the raw touch point and returns true while it is shown. An
	 * initial X of 0 marks a drag from a tile and skips the threshold. A list drag must first move
	 * right by more than a quarter of the list width: with width 400 and a start at x 50, it shows
	 * only once x passes 150.
	 */
	private boolean UpdateDraggedCameraView(float currentDraggedXPosition,
		float currentDraggedYPosition, float initialDragXPosition)
	{
		if (m_DraggedCamera != null)
		{
			boolean shouldDrag = false;
			DockPanel treePanel =
				(DockPanel) findViewById(R.id.TreePanel);

			if (initialDragXPosition == 0)
			{
				shouldDrag = true;
			}
			else
			{
				int minDragNeeded = m_cameraListView.getWidth() / 4;
				if (currentDraggedXPosition - initialDragXPosition > minDragNeeded)
				{
					shouldDrag = true;
				}
			}

			if (shouldDrag)
			{
				View singleItem =
					findViewById(R.id.dragging_single_item);
				singleItem.setVisibility(View.VISIBLE);

				TextView cameraNameTextView =
					(TextView) singleItem.findViewById(R.id.TextViewCameraName);

				cameraNameTextView.setText(m_DraggedCamera.getName().trim());

				ImageView cameraImageView =
					(ImageView) singleItem.findViewById(R.id.ImageViewCameraIcon);

				int iconId = Utils.getCameraIcon(m_DraggedCamera);
				cameraImageView.setImageResource(iconId);

				RelativeLayout.LayoutParams parameters =
					(RelativeLayout.LayoutParams) singleItem.getLayoutParams();

				parameters.setMargins(
					(int) currentDraggedXPosition,
					(int) currentDraggedYPosition,
					0,
					0);

				// Past the list's right edge, or with the tree panel closed, the point is in the
				// tile area and the tile under it is highlighted.
				if (currentDraggedXPosition > m_cameraListView.getWidth()
					| !treePanel.getIsOpened())
				{

					int currentTile =
						m_viewingManager.getTileIdByPoint(currentDraggedXPosition,
							currentDraggedYPosition);
					m_viewingManager.onDraggingOverTile(currentTile);
				}
				else if (initialDragXPosition == 0 & treePanel.getIsOpened())
				{
					singleItem.setVisibility(View.INVISIBLE);
					m_viewingManager.onDraggingOverTile(-1);
				}
				singleItem.setLayoutParams(parameters);

				return true;
			}
		}
		return false;
	}

	/**
	 * Tells a tap (start live in the next free tile) from a drag (drop onto a tile) and a long
	 * press (open the archive query for that camera).
	 */
	private class CameraListClicksListener implements
		View.OnTouchListener,
		AdapterView.OnItemLongClickListener
	{
		private CameraEntity m_ClickedCamera;
		private float m_ClickedCameraXPosition;

		@Override
		public boolean onTouch(View v, MotionEvent me)
		{
			boolean consumed = false;
			try
			{
				switch (me.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						int pos = m_cameraListView.pointToPosition((int) me.getX(), (int) me.getY());
						// pointToPosition may give an invalid position; the instanceof check skips
						// null and any row that is not a camera.
						Object cameraObject = m_cameraListView.getItemAtPosition(pos);
						if (cameraObject instanceof CameraEntity)
						{
							m_ClickedCamera = (CameraEntity) cameraObject;
							// Raw screen X, so it can be compared with the raw X values of later
							// ACTION_MOVE events.
							m_ClickedCameraXPosition = me.getRawX();
						}
						break;

					case MotionEvent.ACTION_MOVE:
						// Any move makes the pressed camera the dragged one, so the following UP
						// is treated as a drop even if the drag threshold was never passed. With
						// no pressed camera this is null and nothing is drawn.
						m_DraggedCamera = m_ClickedCamera;
						// Consumed only while the drag item is showing, so short moves still reach
						// the list for scrolling.
						consumed = UpdateDraggedCameraView((int) me.getRawX(),
							(int) me.getRawY(), m_ClickedCameraXPosition);
						break;

					case MotionEvent.ACTION_UP:
						if (m_DraggedCamera != null)
						{
							// The list view is passed as the source; it is not a VideoLayout, so
							// the drop can only start a new live stream.
							HandleDropAfterDrag(v, me.getRawX(), me.getRawY());
						}
						else
						{
							if (m_ClickedCamera != null)
							{
								// Handle click event.
								m_currentCamera = m_ClickedCamera;
								// A tap goes to whichever tile the viewing manager reports as next
								// available; m_currentCamera is set first because the task reads
								// it.
								int tileId = m_viewingManager.getNextAvailableTileId();
								
								SendStartLiveAsyncTask task =
									new SendStartLiveAsyncTask();
								task.tileId = tileId;
								task.execute();
							}
						}
						// Cleared on every UP, so the next gesture starts without a pressed
						// camera.
						m_ClickedCamera = null;
						break;
				}
			}
			catch (Exception e)
			{
				Log.e(CommonUtils.TAG, "Error in onTouch of m_cameraListView", e);
			}

			return consumed;
		}

		/**
		 * Opens the query dialog with the camera preselected, but only when no drag item is
		 * visible, the system supports Playback and the camera allows playback. Both camera fields
		 * are cleared so the UP after the long press neither starts live video nor drops. It
		 * always returns true.
		 */
		@Override
		public boolean onItemLongClick(
			AdapterView<?> adapter,
			View view,
			int position,
			long id)
		{
			try
			{
				Object cameraObject =
					m_cameraListView.getItemAtPosition(position);

				View singleItem =
					findViewById(R.id.dragging_single_item);
				if (singleItem.getVisibility() != View.VISIBLE & cameraObject instanceof CameraEntity
					&& m_System.GetCapabilities().contains(CapabilityType.Playback)
					&& ((CameraEntity) cameraObject).getCanPlayback())
				{
					m_ClickedCamera = null;
					m_DraggedCamera = null;
					QueryDialogFragment queryDialogFragment =
						new QueryDialogFragment();
					queryDialogFragment.init(m_cameraListView.getCameras(),
						(CameraEntity) cameraObject, new StartArchivePerformer());
					queryDialogFragment.show(getSupportFragmentManager(), null);
				}
			}
			catch (Exception e)
			{
				Log.e(CommonUtils.TAG, "Error in onItemLongClick of m_cameraListView", e);
			}
			return true;
		}
	}

	/**
	 * Keeps the request in fields that the nested tasks read when they run. A normal start first
	 * queries clips to check that video exists; instant replay goes straight to the start request.
	 */
	private class StartArchivePerformer implements IStartArchivePerformer
	{
		private CameraEntity m_Camera;
		private Calendar m_Calendar;
		private boolean m_IsInstantReplay;

		@Override
		public void StartArchive(
			CameraEntity camera,
			Calendar calendar,
			boolean isInstantReplay)
		{
			Log.d(Utils.TAG, "[StartArchivePerformer.StartArchive] Starting.");
			m_Camera = camera;
			m_Calendar = calendar;
			m_IsInstantReplay = isInstantReplay;

			if (m_IsInstantReplay == false)
			{
				new QueryClipsAsyncTask().execute();
			}
			else
			{
				new StartArchiveAsyncTask().execute();
			}
		}

		/**
		 * Asks the camera for clips between the requested time and now and keeps the oldest,
		 * showing a non-cancelable progress dialog meanwhile.
		 */
		private class QueryClipsAsyncTask extends
			AsyncTask<Void, Void, Void>
		{
			QueryClipsResponse queryClipsResponse;
			ClipEntity m_Clip;
			private final ProgressDialog m_loadingDialog =
				new ProgressDialog(MainViewActivity.this);

			public QueryClipsAsyncTask()
			{
				m_loadingDialog.setCanceledOnTouchOutside(false);
			}

			@Override
			protected void onPreExecute()
			{
				m_loadingDialog.setMessage("Querying archive video...");
				m_loadingDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params)
			{
				queryClipsResponse =
					m_Camera.performQueryClipsRequest(m_Calendar,
						Calendar.getInstance());

				if (queryClipsResponse != null
					&& queryClipsResponse.getErrorType().equals(ErrorType.None))
				{
					ClipEntitiesCollection clips =
						queryClipsResponse.getClips();
					// A clip is taken only from a response with no error; otherwise m_Clip stays
					// null.
					m_Clip = clips.getOldestClip();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				if (m_loadingDialog.isShowing())
				{
					m_loadingDialog.dismiss();
				}

				// m_Clip is null for a null response, an error or an empty result, and all three
				// show "no video found".
				if (m_Clip == null)
				{
					UIUtils.createAndShowAlertDialog(R.string.no_video_found,
						MainViewActivity.this);
				}
				else
				{
					if (queryClipsResponse != null)
					{
						if (queryClipsResponse.getErrorType().equals(
							ErrorType.None))
						{
							Calendar clipStartTime = m_Clip.getStartTime();
							// The start is moved forward to the oldest clip when that clip begins
							// later. A request for 10:00 with an oldest clip at 10:05 plays from
							// 10:05; with a clip at 09:50 it stays at 10:00. The caller's Calendar
							// object is changed in place.
							if (clipStartTime.after(m_Calendar))
							{
								m_Calendar.setTime(m_Clip.getStartTime()
									.getTime());
							}

							{
								new StartArchiveAsyncTask().execute();
							}
						}
						else
						{
							String errorText =
								String.format(
									getString(R.string.start_playback_error)
										+ ": %s",
									queryClipsResponse.getErrorType());
							UIUtils.createAndShowAlertDialog(errorText,
								MainViewActivity.this);
						}
					}
					else
					{
						UIUtils.createAndShowAlertDialog(R.string.start_playback_error,
							MainViewActivity.this);
					}
				}
			}
		}

		/**
		 * Starts archive or instant-replay playback on the server, opens the returned stream and
		 * puts it in the next available tile.
		 */
		private class StartArchiveAsyncTask extends
			AsyncTask<Void, Void, Void>
		{
			StartArchiveResponse startArchiveResponse;
			IInputStream m_MJpegInputStream;
			private final ProgressDialog m_loadingDialog =
				new ProgressDialog(MainViewActivity.this);

			private StartArchiveAsyncTask()
			{
				m_loadingDialog.setCanceledOnTouchOutside(false);
			}

			@Override
			protected void onPreExecute()
			{
				m_loadingDialog.setMessage(getString(R.string.start_playback_dialog_message));
				m_loadingDialog.show();
				// Clears what is playing in the tile reported as next available before the request
				// is sent.
				m_viewingManager.stopPlayAt(m_viewingManager.getNextAvailableTileId(),
					false);
			}

			@Override
			protected Void doInBackground(Void... params)
			{
				if (m_IsInstantReplay)
				{
					startArchiveResponse =
						m_Camera.performStartInstantReplayRequest();
				}
				else
				{
					// The start time goes to the server as a UTC string.
					String startTime =
						CommonUtils.dateToStringUTC(m_Calendar.getTime());
					startArchiveResponse =
						m_Camera.performStartArchiveRequest(startTime);
				}

				if (startArchiveResponse != null)
				{
					String url = startArchiveResponse.getUrl();
					if (url != null && url.length() > 0)
					{
						Log.i(Utils.TAG, "[StartArchiveAsyncTask.doInBackground] URL: " + url);
						// The stream is read from the URL here, off the UI thread; it stays null
						// for a null response or an empty URL.
						m_MJpegInputStream = MjpegInputStream.read(url);
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				if (m_loadingDialog.isShowing())
				{
					m_loadingDialog.dismiss();
				}

				if (m_MJpegInputStream == null)
				{
					UIUtils.createAndShowAlertDialog(R.string.failed_to_start_archived_video,
						MainViewActivity.this);
				}
				else
				{
					if (startArchiveResponse != null)
					{
						String url = startArchiveResponse.getUrl();
						if (startArchiveResponse.getErrorType().equals(
							ErrorType.None) && url.length() > 0)
						{
							Log.d(Utils.TAG, "[StartArchiveAsyncTask.onPostExecute] Got URL: " + url);
							// The playback session id from the response is stored with the tile. A
							// non-null id makes tile focus treat it as playback and keep the
							// joystick off.
							m_viewingManager.display(UUID.fromString(startArchiveResponse.getPlaybackSessionId()),
								url, m_MJpegInputStream,
								m_Camera, m_viewingManager.getNextAvailableTileId());

							m_ptzJoystick.setJoystickEnabled(false);
						}
						else
						{
							String error =
								String.format(
									getString(R.string.start_playback_error)
										+ ": %s\nStreamStatus: %s",
									startArchiveResponse.getErrorType(),
									startArchiveResponse.getStreamStatus());
							UIUtils.createAndShowAlertDialog(error,
								MainViewActivity.this);
						}
					}
					else
					{
						UIUtils.createAndShowAlertDialog(R.string.start_playback_error,
							MainViewActivity.this);
					}
				}
			}
		}
	}

	/**
	 * PerformLogout posts to m_Handler, created on the activity's main thread, so the AsyncTask is
	 * always started from the main thread whichever thread calls it.
	 */
	private class LogoutPerformer implements ILogoutPerformer
	{
		@Override
		public void PerformLogout()
		{
			Log.d(Utils.TAG, "[LogoutPerformer.PerformLogout] Logging out.");

			m_Handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					new PerformLogoutAsyncTask().execute();
				}
			});
		}

		private class PerformLogoutAsyncTask extends
			AsyncTask<Void, Void, Void>
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				m_System.Logout(getSessionInfo());
				return null;
			}

			/**
			 * Stops the camera-list refresh and finishes the activity before the background Logout
			 * runs. Logout still reads the session info from the intent.
			 */
			@Override
			protected void onPreExecute()
			{
				ClientService service = getService();
				service.StopRefreshCameraList();

				finish();

				Log.i(Utils.TAG, "Finished was called on MainViewActivity");
			}
		}
	}

	/**
	 * Stops every tile; the Back dialog and the service both use it.
	 */
	private class StopVideoPerformer implements IStopVideoPerformer
	{
		@Override
		public void PerformStopVideo()
		{
			Log.d(Utils.TAG, "[StopVideoPerformer.PerformStopVideo] Stopping all videos.");
			m_viewingManager.stopAllPlay(false);
		}
	}

	/**
	 * Created when the activity is constructed, so posted runnables run on the main thread.
	 */
	private Handler m_Handler = new Handler();
	/**
	 * The session info is deserialized from the intent again on every call.
	 */
	private SessionInfoEntity getSessionInfo()
	{
		return (SessionInfoEntity) getIntent().getSerializableExtra(
			Consts.LOGGED_IN_SESSION_INFO_BUNDLE_KEY);
	}

	/**
	 * Wires the preset list and the joystick. Joystick moves, release and zoom all go through
	 * performPtz, and the presets button toggles the preset panel.
	 */
	private void initPtzJoystickListener()
	{
		// Presets click
		ListView presetSelectionListView =
			(ListView) this.findViewById(R.id.ptz_presets_listview);


		PTZPresetListViewAdapter adapter =
			new PTZPresetListViewAdapter(this);

		presetSelectionListView.setAdapter(adapter);
		presetSelectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{


			@Override
			public void onItemClick(
				AdapterView<?> parent,
				View view,
				int position,
				long id)
			{
				TextView tv = (TextView) view;
				CharSequence text = tv.getText();
				String textStr = text.toString();
				try
				{
					// Parses the number after the first '#': "Preset #3" gives 3. Text without '#'
					// gives index 0, so the whole text is parsed. Text that is not a number is
					// only logged.
					int index = textStr.indexOf("#") + 1;
					String substring = textStr.substring(index);
					int pickedNumber = Integer.parseInt(substring);

					PresetRequestAsyncTask presetRequestAsyncTask =
						new PresetRequestAsyncTask(pickedNumber);
					presetRequestAsyncTask.execute();
				}
				catch (NumberFormatException nfe)
				{
					Log.e(Utils.TAG, "[MainCameraView.OnPresetsClicked.onItemClick] Can't parse the number.");
				}

			}
		});

		m_ptzJoystick =
			(JoystickView) findViewById(R.id.joystickView);
		m_ptzJoystick.setSystem(m_System);
		m_ptzJoystick.setOnJoystickMovedListener(new JoystickMovedListener()
		{

			// Debounce window: with clicks at 1000 ms and 1200 ms the second is ignored; a click
			// at 1260 ms is accepted.
			private final long PTZ_PRESET_CLICK_INTERVAL_MS = 250;

			private long m_LastPTZPresetClickedMS = 0;

			@Override
			public void OnMoved(int pan, int tilt)
			{
				performPtz(pan, tilt, ZoomAction.Stop);
			}

			@Override
			public void OnReleased()
			{
				performPtz(0, 0, ZoomAction.Stop);
			}

			@Override
			public void OnZoomAction(ZoomAction zoomAction)
			{
				performPtz(0, 0, zoomAction);
			}

			@Override
			public void OnPresetsClicked()
			{
				// Debounce PTZ button clicks
				long now = System.currentTimeMillis();

				if (now - m_LastPTZPresetClickedMS >= PTZ_PRESET_CLICK_INTERVAL_MS)
				{
					m_LastPTZPresetClickedMS = now;

					final LinearLayout presetsPanel =
						(LinearLayout) findViewById(R.id.ptz_presets_panel);

					presetsPanel.setVisibility(presetsPanel.getVisibility() == View.GONE ? 
						View.VISIBLE : View.GONE);

					// One-shot listener, removed on its first call, that sizes the preset list to
					// the panel's measured size after the visibility change is laid out.
					ViewTreeObserver vto = presetsPanel.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							presetsPanel.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

							int width = presetsPanel.getMeasuredWidth();
							int height = presetsPanel.getMeasuredHeight();

							ListView presetSelectionListView =
								(ListView) findViewById(R.id.ptz_presets_listview);

							LinearLayout.LayoutParams lp =
								new LinearLayout.LayoutParams(width, height);
							presetSelectionListView.setLayoutParams(lp);
						}
					});


				}
			}

		});

	}

	/**
	 * Acts only for a PTZ-enabled current camera. A new task starts only when there is none or the
	 * last one has finished. While one is running, moves with non-zero pan or tilt are dropped,
	 * and a zero pan and tilt (release or zoom) asks it to stop. A task that is still pending gets
	 * nothing.
	 */
	private void performPtz(int pan, int tilt, ZoomAction zoomAction)
	{
		if (m_currentCamera != null && m_currentCamera.getIsPtzEnabled()) {
    		if (m_ptzPerformer != null) {
    			Log.d(Utils.TAG, "[MainViewActivity.performPtz] Got PTZ Joystick event, checking current PtzPerformer status: " + m_ptzPerformer.getStatus());
    		}
    		if (m_ptzPerformer == null || m_ptzPerformer.getStatus() == AsyncTask.Status.FINISHED)
    		{
    			Log.d(Utils.TAG, "[MainViewActivity.performPtz] Peforming PtzPerformerAsyncTask... PAN: " + pan + " TILT: " + tilt);
    			m_ptzPerformer = new PtzPerformerAsyncTask(m_currentCamera, pan, tilt, zoomAction);
    			m_ptzPerformer.execute();
    		}
    		else if (m_ptzPerformer != null && m_ptzPerformer.getStatus() == AsyncTask.Status.RUNNING
    				&& pan == 0 && tilt == 0)
    		{
    			// Ask the running performer to stop the PTZ movement.
    			m_ptzPerformer.setStopRequested(true);
    		}
    	}
	}

	/**
	 * Tile callbacks keep m_currentCamera and the joystick in line with the focused tile, and turn
	 * tile buttons and drags into server requests or drops.
	 */
	private void initTileEventListener()
	{
		m_viewingManager.setTileEventListener(new ViewingManager.TileEventListener()
		{

			@Override
			public void onFocusGained(
				int position,
				CameraEntity cameraEntity,
				VideoLayout view)
			{
				// The joystick is enabled only for a PTZ camera whose tile has no playback
				// session, which is treated as live.
				if (cameraEntity != null
					&& cameraEntity.getIsPtzEnabled()
					&& view.getPlaybackSessionId() == null)
				{
					m_ptzJoystick.setJoystickEnabled(true);
				}
				else
				{
					m_ptzJoystick.setJoystickEnabled(false);
				}

				// Set even when null, which makes PTZ, preset and recording requests do nothing
				// for an empty tile.
				m_currentCamera = cameraEntity;
			}

			@Override
			public void onFocusLost(
				int position,
				CameraEntity cameraEntity,
				VideoLayout view)
			{
				m_previousCamera = cameraEntity;
			}

			@Override
			public void onInstantReplayPressed(VideoLayout view)
			{
				IStartArchivePerformer performer = new StartArchivePerformer();
				// The calendar is null here; the instant-replay branch of StartArchiveAsyncTask
				// never reads it.
				performer.StartArchive(view.getCameraEntity(), null, true);
			}

			@Override
			public void onStartRecordingPressed(VideoLayout view)
			{
				// The request goes to m_currentCamera, the focused tile's camera, rather than to
				// the view's own camera.
				SendStartStopRecordingRequestAsyncTask task =
					new SendStartStopRecordingRequestAsyncTask();

				task.execute(RecordingActionType.Start);
			}

			@Override
			public void onStopRecordingPressed(VideoLayout view)
			{
				SendStartStopRecordingRequestAsyncTask task =
					new SendStartStopRecordingRequestAsyncTask();

				task.execute(RecordingActionType.Stop);
			}

			@Override
			public void onDragMove(VideoLayout view, float currentDraggedXPosition, float currentDraggedYPosition)
			{
				Log.d(Utils.TAG, "[MainViewActivity.onDragMove] On Drag move");
				// The first move of a tile drag takes the tile's camera and clears the tile; later
				// moves only move the drag item. The initial X of 0 skips the list-drag threshold.
				if (m_DraggedCamera == null)
				{
					m_DraggedCamera = view.getCameraEntity();
					if (m_DraggedCamera != null)
					{
						m_viewingManager.clearView(view);
					}
				}

				UpdateDraggedCameraView(currentDraggedXPosition, currentDraggedYPosition, 0);
			}

			@Override
			public void onDrop(VideoLayout view, float currentDraggedXPosition, float currentDraggedYPosition)
			{
				Log.d(Utils.TAG, "[MainViewActivity.onDrop] On Drop");

				final LinearLayout presetsPanel =
					(LinearLayout) findViewById(R.id.ptz_presets_panel);
				// The preset panel is hidden on every drop.
				presetsPanel.setVisibility(View.GONE);

				HandleDropAfterDrag(view, currentDraggedXPosition, currentDraggedYPosition);

			}

			@Override
			public void onChangePlaybackSpeed(VideoLayout view, int playbackSpeed)
			{
				Log.d(Utils.TAG, "[MainViewActivity.onChangePlaybackSpeed] Entering with speed = " + playbackSpeed);
				ChangePlaybackSpeedAsyncTask task =
					new ChangePlaybackSpeedAsyncTask(view, playbackSpeed);

				task.execute();
			}

			@Override
			public void onTileCleared() {
				m_ptzJoystick.setJoystickEnabled(false);
			}
		});
	}

	/**
	 * Handles the end of a drag. In the tile area, a tile's video moves to the drop tile or stops
	 * when dropped outside the grid (-1), and a list camera starts live in the drop tile or does
	 * nothing outside the grid. Dropped back on the open list, a tile's video stops. Only an
	 * object whose class is exactly VideoLayout counts as a tile source.
	 */
	private void HandleDropAfterDrag(View fromViewLayout, float currentDraggedXPosition, float currentDraggedYPosition) {
		if (m_DraggedCamera != null) {
			DockPanel treePanel =
					(DockPanel) findViewById(R.id.TreePanel);

            findViewById(R.id.dragging_single_item).setVisibility(View.INVISIBLE);
            m_viewingManager.onDraggingOverTile(-1);

            VideoLayout draggedVideo = null; //dragged from another tile
            if (fromViewLayout.getClass() == VideoLayout.class) {
                draggedVideo = (VideoLayout) fromViewLayout;
            }

            if (currentDraggedXPosition > m_cameraListView.getWidth() | !treePanel.getIsOpened()) {
            	// Set before the live task runs, because SendStartLiveAsyncTask streams
            	// m_currentCamera.
            	m_currentCamera = m_DraggedCamera;

            	int dropTileId = m_viewingManager.getTileIdByPoint(
                        currentDraggedXPosition,
                        currentDraggedYPosition);

            	if (draggedVideo != null) {
            		if (dropTileId == -1) {
						m_ptzJoystick.setJoystickEnabled(false);
            			draggedVideo.stopPlay(true); //draggedVideo out of tile pattern
            		} else {
            			m_viewingManager.addViewAt(dropTileId, draggedVideo);
                		draggedVideo.setVisibility(View.VISIBLE);
            		}
                } else {
                	if (dropTileId != -1) {
                		SendStartLiveAsyncTask startStream =
                			new SendStartLiveAsyncTask();
                		startStream.tileId = dropTileId;
                		startStream.execute();
                    }
                }
            } else {
            	if (draggedVideo != null) {
					m_ptzJoystick.setJoystickEnabled(false);
            	    draggedVideo.stopPlay(true);
            	}
            }

        	// Cleared after every drop so the next touch or tile drag starts a new drag.
        	m_DraggedCamera = null;
		}
	}

	/**
	 * Sends the new speed for the tile's playback session; the tile shows the new speed only after
	 * a response with no error, so a failed request leaves it unchanged.
	 */
	private class ChangePlaybackSpeedAsyncTask extends
		AsyncTask<Void, Void, Void>
	{
		private VideoLayout m_View;
		private int m_Speed;
		private ArchiveResponse m_ArchiveResponse;

		public ChangePlaybackSpeedAsyncTask(VideoLayout view, int speed)
		{
			m_View = view;
			m_Speed = speed;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			CameraEntity cameraEntity = m_View.getCameraEntity();

			if (cameraEntity != null)
			{
				m_ArchiveResponse =
					cameraEntity.performArchiveRequest(m_View.getPlaybackSessionId(),
						m_Speed);
			}

			return null;
		}

		protected void onPostExecute(Void result)
		{
			if (m_ArchiveResponse != null
				&& m_ArchiveResponse.getErrorType().equals(ErrorType.None))
			{
				m_View.setPlaybackSpeed(m_Speed);
			}
		}
	}

	/**
	 * Sends the camera to a preset number. The camera is read from m_currentCamera when the
	 * background step runs, so a focus change before then redirects the request.
	 */
	private class PresetRequestAsyncTask extends AsyncTask<Void, Void, Void>
	{
		private int m_PresetNumber;

		public PresetRequestAsyncTask(int presetNumber)
		{
			m_PresetNumber = presetNumber;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			CameraEntity camera = m_currentCamera;
			if (camera != null)
			{
				m_System.GoToPreset(camera, m_PresetNumber);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void response)
		{
		}
	}

	/**
	 * Builds the result message in the background. Only errors are shown in a dialog; success is
	 * only logged. With no current camera no request is sent and the "..." message is logged as
	 * info.
	 */
	private class SendStartStopRecordingRequestAsyncTask extends
		AsyncTask<RecordingActionType, Void, String>
	{
		private RecordingActionType m_ActionType;
		EmptyBodyResponse ebResponse;
		Boolean isError = false;

		@Override
		protected String doInBackground(RecordingActionType... params)
		{
			m_ActionType = params[0];
			String message = "...";
			if (m_currentCamera != null)
			{
				ebResponse =
					m_currentCamera.startStopRecording(m_ActionType);

				if (ebResponse != null
					&& ebResponse.getErrorType().equals(ErrorType.None))
				{
					// The action name comes before the text, giving for example "Start " followed
					// by the manual-recording string.
					message =
						String.format("%s "
							+ getString(R.string.manual_recording_sent),
							m_ActionType);
				}
				else
				{
					if (ebResponse != null)
					{
						message =
							getString(R.string.send_recording_request_error)
								+ ": " + ebResponse.getErrorType();
						isError = true;
					}
					else
					{
						message =
							getString(R.string.send_recording_request_error_invalid_response);
						isError = true;
					}
				}
			}

			if (isError)
			{
				Log.e(Utils.TAG, message);
			}
			else
			{
				Log.i(Utils.TAG, message);
			}
			return message;
		}

		protected void onPostExecute(String message)
		{
			if (isError)
			{
				UIUtils.createAndShowAlertDialog(message,
					MainViewActivity.this);
			}
		}
	}

	/**
	 * Provides a location asynchronously to m_locationResult; the toast stays up until the report
	 * result arrives.
	 */
	private MyLocation m_myLocation = new MyLocation();
	private Toast m_ReportLocationToast;

	private void triggerLocationAlarmAsync()
	{
		Log.d(Utils.TAG, "[MainViewActivity.triggerLocationAlarmAsync] calling getLocation...");
		m_ReportLocationToast =
			Toast.makeText(this, R.string.reporting_location, Toast.LENGTH_LONG);
		m_ReportLocationToast.show();

		m_myLocation.getLocation(MainViewActivity.this, m_locationResult);
	}

	/**
	 * gotLocation posts to m_Handler, so the report task starts on the main thread. The location
	 * may be null.
	 */
	private MyLocation.LocationResult m_locationResult = new MyLocation.LocationResult()
	{
		@Override
		public void gotLocation(final Location location)
		{
			Log.d(Utils.TAG, "[MainViewActivity.gotLocation] sending GPS position report to Middleware...");
			m_Handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					new SendReportLocationAsyncTask().execute(location);
				}
			});
		}
	};

	private class SendReportLocationAsyncTask extends
		AsyncTask<Location, Void, String>
	{
		@Override
		protected String doInBackground(Location... location)
		{
			String message = "";
			// A null location is still reported, as latitude and longitude 0.
			double latitude = location[0] == null ? 0 : location[0].getLatitude();
			double longitude = location[0] == null ? 0 : location[0].getLongitude();

			EmptyBodyResponse ebResponse =
				m_System.ReportLocation(getSessionInfo(), latitude,
					longitude);

			if (ebResponse != null
				&& ebResponse.getErrorType().equals(ErrorType.None))
			{
				// On success with a null location, the message says the location could not be
				// obtained rather than reporting 0,0.
				if (location[0] == null)
				{
					message = getString(R.string.couldnt_obtain_location);
				}
				else
				{
					// Coordinates are shown with six decimals, as in 32.085300.
					message = String.format(getString(R.string.reported_location_successfully)
						+ ":\n [" + getString(R.string.latitude) + ": %.6f, " + getString(R.string.longitude) + ": %.6f]", latitude, longitude);
				}
			}
			else
			{
				message = getString(R.string.reported_location_failed);
			}

			Log.i(Utils.TAG, message);

			return message;
		}

		protected void onPostExecute(String message)
		{
			m_ReportLocationToast.cancel();

			UIUtils.createAndShowAlertDialog(message,
				MainViewActivity.this);
		}
	}

	/**
	 * Starts live video for m_currentCamera in tileId. The caller must set tileId before execute;
	 * it defaults to 0.
	 */
	private class SendStartLiveAsyncTask extends
		AsyncTask<Void, Void, Void>
	{
		int tileId;

		StartLiveResponse m_StartLiveResponse;
		IInputStream m_JpegInputStream;

		private final ProgressDialog m_loadingDialog =
			new ProgressDialog(MainViewActivity.this);

		public SendStartLiveAsyncTask()
		{
			m_loadingDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPreExecute()
		{
			m_loadingDialog.setMessage("Loading camera...");
			m_loadingDialog.show();
			// Clears the target tile before the request, so the old stream stops even when the new
			// start fails.
			m_viewingManager.stopPlayAt(tileId, false);
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			String url = null;

			m_StartLiveResponse =
				m_currentCamera.performStartLiveRequest();

			if (m_StartLiveResponse != null)
			{
				url = m_StartLiveResponse.getLiveStreamUrl();
			}

			if (url != null && url.length() > 0)
			{
				// A demo response plays a local demo stream instead of reading the URL.
				if (m_StartLiveResponse instanceof DemoStartLiveResponse)
				{
					m_JpegInputStream =
						new DemoMJPEGInputStream(MainViewActivity.this);
				}
				else
				{
					m_JpegInputStream =
						MjpegInputStream.read(url);
				}
				// Only after a usable URL: PTZ is stopped on the previously focused camera and
				// started on the new one, each only if PTZ-enabled.
				if (m_previousCamera != null &&
					m_previousCamera.getIsPtzEnabled()) {
					Log.w(Utils.TAG, "[SendStartLiveAsyncTask.doInBackground] Sending Stop Ptz for : " + m_previousCamera.getName());
					m_previousCamera.startStopPtz(PtzActionType.Stop);
				}

				if (m_currentCamera != null &&
					m_currentCamera.getIsPtzEnabled()) {
					Log.w(Utils.TAG, "[SendStartLiveAsyncTask.doInBackground] Sending Start Ptz for : " + m_currentCamera.getName());
					m_currentCamera.startStopPtz(PtzActionType.Start);
				}
			}

			return null;
		}

		protected void onPostExecute(Void response)
		{
			if (m_loadingDialog.isShowing())
			{
				m_loadingDialog.dismiss();
			}

			// A null stream covers both a null response and an empty URL.
			if (m_JpegInputStream == null)
			{
				UIUtils.createAndShowAlertDialog(R.string.failed_to_start_video,
					MainViewActivity.this);
			}
			else
			{
				if (m_StartLiveResponse != null)
				{
					String url = m_StartLiveResponse.getLiveStreamUrl();
					if (m_StartLiveResponse.getErrorType().equals(
						ErrorType.None) && url.length() > 0)
					{
						Log.d(Utils.TAG, "[SendStartLiveAsyncTask.onPostExecute] - got live url: " + url);

						// The null session id marks the tile as live, which lets tile focus enable
						// the joystick for a PTZ camera.
						m_viewingManager.display(null, url,
							m_JpegInputStream, m_currentCamera,
							tileId);

						if (m_currentCamera != null
							&& m_currentCamera.getIsPtzEnabled())
						{
							m_ptzJoystick.setJoystickEnabled(true);
						}
						else
						{
							m_ptzJoystick.setJoystickEnabled(false);
						}
					}
					else
					{
						String error =
							String.format(
								"Error: %s\nStreamStatus: %s",
								m_StartLiveResponse.getErrorType(),
								m_StartLiveResponse.getStreamStatus());
						UIUtils.createAndShowAlertDialog(error,
							MainViewActivity.this);
					}
				}
				else
				{
					UIUtils.createAndShowAlertDialog(R.string.invalid_response,
						MainViewActivity.this);
				}
			}
		}
	}
}
