/*
 * Drives the main viewing screen end to end under Robolectric at a landscape tablet size. Each
 * test logs in through the app's own LoginAsyncTask against a middleware stub, or in demo mode
 * without one, opens MainViewActivity with the resulting intent, and then works the camera tree,
 * the tile grid, dialogs, the PTZ joystick, snapshots, the alarm and the client service through
 * real view taps and synthetic touch events. Helpers find tree rows and tiles by camera name and
 * build MotionEvents that go through the activity's window, so the screen's gesture handling sees
 * them as a finger would produce them. The stub, the controller and the service are kept in fields
 * so tearDown can stop playback, the camera refresh and the stub after every test; most checks
 * poll with waitUntil because video, login and requests finish asynchronously.
 */
package com.dorvivio.android;

import static com.dorvivio.android.AppTestSupport.idle;
import static com.dorvivio.android.AppTestSupport.longPress;
import static com.dorvivio.android.AppTestSupport.tap;
import static com.dorvivio.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.widget.ListView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.enums.ErrorType;
import com.dorvivio.android.common.api.enums.RecordingActionType;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.encryption.EncryptionHelper;
import com.dorvivio.android.db.Gateway;
import com.dorvivio.android.stubs.MiddlewareStub;
import com.dorvivio.android.videoview.VideoLayout;
import com.dorvivio.android.views.CameraListView;
import com.dorvivio.android.views.QueryDialogFragment;
import com.dorvivio.android.widgets.dockpanel.DockPanel;
import com.dorvivio.android.widgets.joystick.JoystickView;
import com.dorvivio.android.widgets.tileslayout.TileLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainScreenTest {

	/**
	 * m_controller and m_service are set together in open(Intent), so tearDown takes a non-null
	 * controller to mean the service exists too.
	 */
	private MiddlewareStub m_stub;
	private ActivityController<MainViewActivity> m_controller;
	private ClientService m_service;

	/**
	 * Stops every tile and the periodic camera-list refresh before the stub, so that neither keeps
	 * running after the test.
	 */
	@After
	public void tearDown() {
		if (m_controller != null) {
			ViewingManager.getInstance().stopAllPlay(false);
			m_service.StopRefreshCameraList();
		}
		if (m_stub != null) {
			m_stub.stop();
		}
	}

	/** Logs in through the app's own LoginAsyncTask and returns the intent it starts the main screen with. */
	private Intent login(String user, String password) throws Exception {
		// The gateway selection screen only serves as the context the task starts the main screen
		// from; the gateway points the task at the local stub's port with the given credentials.
		final GatewaySelectionActivity start = Robolectric.buildActivity(GatewaySelectionActivity.class).setup().get();
		new LoginAsyncTask(start, new Gateway(-1, "Site", "127.0.0.1", AppTestSupport.port, user, password), null).execute();
		waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		return shadowOf(start).getNextStartedActivity();
	}

	private MainViewActivity open(String user, String password) throws Exception {
		// The sampledemo user logs in without a server, so only other users start the stub.
		if (!user.equals("sampledemo")) {
			m_stub = AppTestSupport.startMiddleware();
		}
		return open(login(user, password));
	}

	private MainViewActivity open(Intent intent) {
		m_service = AppTestSupport.provideClientService();
		// setup runs the activity to resumed; idle(300) then lets pending start-up work run before
		// the test looks at views.
		m_controller = Robolectric.buildActivity(MainViewActivity.class, intent).setup();
		idle(300);
		return m_controller.get();
	}

	private static CameraListView tree(MainViewActivity activity) {
		return (CameraListView) activity.findViewById(R.id.ListViewCameras);
	}

	private static TileLayout tiles(MainViewActivity activity) {
		return (TileLayout) activity.findViewById(R.id.TileLayoutMain);
	}

	/** Expands every site and returns the list position of the named camera. */
	private static int positionOf(MainViewActivity activity, String name) {
		// Group rows take list positions too, so every site is expanded first and idle(0) lets the
		// list lay out the new rows; items are then scanned for the camera. The AssertionError
		// names a camera that is missing, so the test fails with it.
		CameraListView tree = tree(activity);
		for (int group = 0; group < tree.getExpandableListAdapter().getGroupCount(); group++) {
			tree.expandGroup(group);
		}
		idle(0);
		for (int position = 0; position < tree.getCount(); position++) {
			Object item = tree.getItemAtPosition(position);
			if (item instanceof CameraEntity && ((CameraEntity) item).getName().equals(name)) {
				return position;
			}
		}
		throw new AssertionError(name + " is not in the tree");
	}

	/** Taps the named camera in the tree, as a user does, and waits until a tile plays it. */
	private static VideoLayout tapCamera(MainViewActivity activity, String name) throws Exception {
		tapCameraOnly(activity, name);
		waitUntil(() -> tileShowing(activity, name) != null);
		return tileShowing(activity, name);
	}

	private static void tapCameraOnly(MainViewActivity activity, String name) {
		CameraListView tree = tree(activity);
		int position = positionOf(activity, name);
		// getChildAt takes an index among the visible children, so the absolute position is offset
		// by the first visible position.
		tap(tree.getChildAt(position - tree.getFirstVisiblePosition()));
	}

	/** Long-presses the named camera in the tree. */
	private static void longPressCamera(MainViewActivity activity, String name) {
		CameraListView tree = tree(activity);
		int position = positionOf(activity, name);
		longPress(tree.getChildAt(position - tree.getFirstVisiblePosition()));
	}

	private static VideoLayout tileShowing(MainViewActivity activity, String name) {
		return findTile(activity, name, tile -> tile.isDisplayingVideo());
	}

	/** The first tile of the named camera that matches, or null. */
	private static VideoLayout findTile(MainViewActivity activity, String name, Predicate<VideoLayout> matches) {
		TileLayout tiles = tiles(activity);
		for (int i = 0; i < tiles.getChildCount(); i++) {
			VideoLayout tile = (VideoLayout) tiles.getChildAt(i);
			if (matches.test(tile) && tile.getCameraEntity() != null && tile.getCameraEntity().getName().equals(name)) {
				return tile;
			}
		}
		return null;
	}


	/** Screen coordinates of a view's centre. */
	private static float[] centre(View view) {
		// Screen coordinates, because the touch helpers dispatch at the activity window rather
		// than at the view; for example, a 200×100 view at (40, 60) gives (140, 110).
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new float[] { location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f };
	}

	/** A finger's touch: it goes through the activity's window, at a screen point. */
	private static void gesture(Activity activity, long start, int action, float[] at) {
		// Down time and event time are both start, and the event goes back to its pool once
		// dispatched, since obtain takes it from there.
		MotionEvent event = MotionEvent.obtain(start, start, action, at[0], at[1], 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Down at from, one move straight to the target 50 ms later, and up there 50 ms after that;
	 * with no moves in between, the receiver sees one large step.
	 */
	private static void drag(Activity activity, float[] from, float[] to) {
		long now = SystemClock.uptimeMillis();
		gesture(activity, now, MotionEvent.ACTION_DOWN, from);
		gesture(activity, now + 50, MotionEvent.ACTION_MOVE, to);
		gesture(activity, now + 100, MotionEvent.ACTION_UP, to);
	}

	/**
	 * Two down–up pairs on the video view's centre, 150 ms apart, a gap short enough for Android
	 * to treat as a double tap; idle(0) lets the resulting layout change run.
	 */
	private static void doubleTap(MainViewActivity activity, VideoLayout tile) {
		float[] at = centre(tile.findViewById(R.id.video_view));
		long now = SystemClock.uptimeMillis();
		gesture(activity, now, MotionEvent.ACTION_DOWN, at);
		gesture(activity, now + 50, MotionEvent.ACTION_UP, at);
		gesture(activity, now + 150, MotionEvent.ACTION_DOWN, at);
		gesture(activity, now + 200, MotionEvent.ACTION_UP, at);
		idle(0);
	}

	/** Drags a tile's video, as a finger does, to a screen point. */
	private static void dragTile(MainViewActivity activity, VideoLayout tile, float[] to) {
		drag(activity, centre(tile.findViewById(R.id.video_view)), to);
		idle(0);
	}

	private static void click(MainViewActivity activity, int id) {
		tap(activity.findViewById(id));
	}


	/**
	 * Yields an empty string while no dialog has been shown, so polling can begin before the
	 * dialog appears.
	 */
	private static String latestAlertMessage() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static ISystem system(MainViewActivity activity) {
		return (ISystem) activity.getIntent().getSerializableExtra("System");
	}

	private static SessionInfoEntity session(MainViewActivity activity) {
		return (SessionInfoEntity) activity.getIntent().getSerializableExtra("LoggedInSession");
	}

	/** The camera as the middleware reports it now. */
	private static CameraEntity served(MainViewActivity activity, CameraEntity camera) {
		return system(activity).GetCamera(camera, session(activity)).getCamera();
	}

	/**
	 * First waits for any tile of the camera with a playback session, then for a frame and a
	 * visible timestamp OSD on that same tile.
	 */
	private static VideoLayout waitForPlayback(MainViewActivity activity, String name) throws Exception {
		waitUntil(() -> playbackOf(activity, name) != null);
		final VideoLayout tile = playbackOf(activity, name);
		waitUntil(() -> tile.getLastFrame() != null && tile.findViewById(R.id.timestamp_osd_textview).getVisibility() == View.VISIBLE);
		return tile;
	}

	private static VideoLayout playbackOf(MainViewActivity activity, String name) {
		return findTile(activity, name, tile -> tile.getPlaybackSessionId() != null);
	}

	/** The time of the tile's last frame, as the tile shows it. */
	private static String frameTime(VideoLayout tile) {
		return tile.buildTimestampString(tile.getLastFrame().getTimestamp());
	}

	/** The tile's last frame is of a moment less than 20 seconds from the expected one. */
	private static void assertFrameNear(VideoLayout tile, long expectedMs) {
		long frameMs = CommonUtils.ticksToDate(tile.getLastFrame().getTimestamp()).getTime();
		assertTrue(frameTime(tile), Math.abs(frameMs - expectedMs) < 20000);
	}

	/**
	 * idle(0) first so a dialog that was just requested has been added; only a fragment whose
	 * dialog is showing counts.
	 */
	private static DialogFragment shownDialogFragment(MainViewActivity activity) {
		idle(0);
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog().isShowing()) {
				return (DialogFragment) fragment;
			}
		}
		throw new AssertionError("no dialog is shown");
	}

	private static String osd(VideoLayout tile, int id) {
		return ((TextView) tile.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenShowsTheCameraTreeWithFilterAndTogglesTheTreePanel() throws Exception {
		final MainViewActivity activity = open("admin", "admin123");
		assertNotNull(activity.findViewById(R.id.joystickView));
		// The screen opens with a 2×2 grid, and both sites' cameras must be in the tree.
		assertEquals(4, tiles(activity).getTilesSize());
		positionOf(activity, "Lobby Dome");
		positionOf(activity, "Loading Bay");

		((TextView) activity.findViewById(R.id.filterText)).setText("lobby");
		// Filtering by "lobby" must narrow the tree to one site with one camera.
		waitUntil(() -> tree(activity).getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(1, tree(activity).getExpandableListAdapter().getChildrenCount(0));

		DockPanel panel = (DockPanel) activity.findViewById(R.id.TreePanel);
		// The handle is the dock panel's last child; tapping it closes the panel and hides the
		// tree, and a second tap shows the tree again.
		View handle = panel.getChildAt(panel.getChildCount() - 1);
		tap(handle);
		assertFalse(panel.getIsOpened());
		assertFalse(tree(activity).isShown());
		tap(handle);
		assertTrue(tree(activity).isShown());
	}

	@Test
	public void tapOnACameraPlaysItsLiveVideoInATileAndClearEmptiesIt() throws Exception {
		MainViewActivity activity = open("admin", "admin123");
		final VideoLayout tile = tapCamera(activity, "East Entrance");
		waitUntil(() -> tile.getLastFrame() != null);
		waitUntil(() -> osd(tile, R.id.camera_name_osd_textview).equals("East Entrance"));

		tap(tile.findViewById(R.id.clear_button));
		assertFalse(tile.isDisplayingVideo());
	}

	@Test
	public void demoModePlaysTheDemoStream() throws Exception {
		MainViewActivity activity = open("sampledemo", "");
		final VideoLayout tile = tapCamera(activity, "East Entrance");
		waitUntil(() -> tile.getLastFrame() != null);
		// Frames of the demo stream are 300 pixels wide.
		assertEquals(300, tile.getLastFrame().getBitmap().getWidth());
	}

	@Test
	public void patternButtonsAndDoubleTapMaximiseAndRestore() throws Exception {
		MainViewActivity activity = open("admin", "admin123");
		// Each pattern button sets the tile count: 3×3 gives 9, 1×1 gives 1 and 2×2 gives 4.
		click(activity, R.id.button_3x3);
		assertEquals(9, tiles(activity).getTilesSize());
		click(activity, R.id.button_1x1);
		assertEquals(1, tiles(activity).getTilesSize());
		click(activity, R.id.button_2x2);
		assertEquals(4, tiles(activity).getTilesSize());

		tapCamera(activity, "East Entrance");
		VideoLayout second = tapCamera(activity, "Parking Gate");
		// The second camera plays in tile 1 of the 2×2 grid; a double tap maximises it to one
		// tile, id 0 at its centre, and a second double tap restores four tiles with the camera
		// back in tile 1.
		doubleTap(activity, second);
		assertEquals(1, tiles(activity).getTilesSize());
		assertEquals(0, tiles(activity).getTileIdByPoint(centre(second)[0], centre(second)[1]));
		doubleTap(activity, second);
		assertEquals(4, tiles(activity).getTilesSize());
		assertEquals(1, tiles(activity).getTileIdByPoint(centre(second)[0], centre(second)[1]));
	}

	/** Two fingers, half apart either side of the point (only the first when one). */
	private static void fingers(Activity activity, long down, int action, int count, float[] at, float half) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = at[0] + (i == 0 ? -half : half);
			coords[i].y = at[1];
		}
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords,
				0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pinchOnAMaximisedTileGoesOnAfterItsPlaybackStops() throws Exception {
		MainViewActivity activity = open("admin", "admin123");
		click(activity, R.id.button_1x1);
		VideoLayout tile = tapCamera(activity, "East Entrance");
		float[] at = centre(tile.findViewById(R.id.video_view));
		long down = SystemClock.uptimeMillis();
		fingers(activity, down, MotionEvent.ACTION_DOWN, 1, at, 150);
		// The second finger's down carries its pointer index, 1, shifted into the action, as
		// Android encodes ACTION_POINTER_DOWN.
		fingers(activity, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, at, 150);
		fingers(activity, down, MotionEvent.ACTION_MOVE, 2, at, 200);
		// Playback is stopped mid-pinch; the next move must still be handled without throwing, and
		// the tile then holds no frame.
		ViewingManager.getInstance().stopAllPlay(false);
		fingers(activity, down, MotionEvent.ACTION_MOVE, 2, at, 250);
		assertEquals(null, tile.getLastFrame());
	}

	@Test
	public void dragMovesATileAndDragOffTheGridStopsIt() throws Exception {
		MainViewActivity activity = open("admin", "admin123");
		VideoLayout tile = tapCamera(activity, "East Entrance");
		TileLayout tiles = tiles(activity);
		// A quarter of the grid's size right and down from its centre is the centre of the
		// bottom-right tile of 2×2, id 3; for example, a 1000×800 grid centred at (500, 400) gives
		// (750, 600).
		float[] lastTile = { centre(tiles)[0] + tiles.getWidth() / 4f, centre(tiles)[1] + tiles.getHeight() / 4f };
		dragTile(activity, tile, lastTile);
		assertEquals(3, tiles.getTileIdByPoint(centre(tile)[0], centre(tile)[1]));
		assertTrue(tile.isDisplayingVideo());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.dragging_single_item).getVisibility());

		// Dropping at (5, 5), outside the grid, must stop the tile's video.
		dragTile(activity, tile, new float[] { 5, 5 });
		assertFalse(tile.isDisplayingVideo());
	}

	@Test
	public void dragFromTheTreeOntoATilePlaysTheCameraThere() throws Exception {
		MainViewActivity activity = open("admin", "admin123");
		CameraListView tree = tree(activity);
		View row = tree.getChildAt(positionOf(activity, "Parking Gate") - tree.getFirstVisiblePosition());
		TileLayout tiles = tiles(activity);
		// A quarter right and a quarter up from the grid's centre is the top-right tile, id 1.
		float[] secondTile = { centre(tiles)[0] + tiles.getWidth() / 4f, centre(tiles)[1] - tiles.getHeight() / 4f };
		drag(activity, centre(row), secondTile);
		waitUntil(() -> tileShowing(activity, "Parking Gate") != null);
		VideoLayout tile = tileShowing(activity, "Parking Gate");
		assertEquals(1, tiles.getTileIdByPoint(centre(tile)[0], centre(tile)[1]));
	}

	@Test
	public void customUrlLoginAutoPlaysTheSceneArchiveInOneTile() throws Exception {
		m_stub = AppTestSupport.startMiddleware();
		// Remembered credentials are put into preferences first, because the link carries only the
		// system, scene, address, port and start time.
		android.content.SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		settings.edit().putString("user_name", "admin")
				.putString("encrypted_user_password", EncryptionHelper.encryptUserPassword("admin123")).commit();
		String sceneId = MiddlewareStub.id("camera", "East Entrance").toString();
		// The start time is milliseconds times 10000 plus a fixed offset; assertFrameNear later
		// checks that the first frame is within 20 s of two hours ago.
		long twoHoursAgo = System.currentTimeMillis() - 2 * 3600 * 1000L;
		Uri url = Uri.parse("dorvivio://play?systemid=" + java.util.UUID.randomUUID() + "&sceneid=" + sceneId
				+ "&networkaddress=127.0.0.1&port=" + AppTestSupport.port + "&starttime=" + (twoHoursAgo * 10000 + 621355968000000000L));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileClientLoginActivity.class)
				.putExtra(MobileClientLoginActivity.GATEWAY_EXTRA_NAME, new Gateway(1, "Site", "127.0.0.1", 80, "", "")).setData(url);
		ActivityController<MobileClientLoginActivity> loginScreen = Robolectric.buildActivity(MobileClientLoginActivity.class, intent).setup();
		final MobileClientLoginActivity login = loginScreen.get();
		assertEquals("http://127.0.0.1:" + AppTestSupport.port, ((TextView) login.findViewById(R.id.EditTextHost)).getText().toString());
		tap(login.findViewById(R.id.login_button));
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The link's address is not kept as the user's own host.
		loginScreen.pause();
		assertFalse(settings.getString("host", "").contains("127.0.0.1"));

		MainViewActivity activity = open(shadowOf(login).getNextStartedActivity());
		// A link login must open with the tree panel closed and a single tile that plays the
		// scene's archive.
		assertFalse(((DockPanel) activity.findViewById(R.id.TreePanel)).getIsOpened());
		assertEquals(1, tiles(activity).getTilesSize());
		VideoLayout tile = waitForPlayback(activity, "East Entrance");
		assertFrameNear(tile, twoHoursAgo);

		// Back from sharing a snapshot, say: the panel stays closed and the scene is not started again.
		m_controller.pause().resume();
		// idle(300) gives any restart of the scene time to act before the panel is checked again.
		idle(300);
		assertFalse(((DockPanel) activity.findViewById(R.id.TreePanel)).getIsOpened());
	}

	@Test
	public void queryDialogPlaysTheArchiveWithATimestampAndSpeedControls() throws Exception {
		MainViewActivity activity = open("admin", "admin123");
		click(activity, R.id.query_button);
		DialogFragment query = shownDialogFragment(activity);
		// The query dialog opens on East Entrance, and Go plays its archive from about a day ago;
		// the frame time must then change.
		assertEquals("East Entrance", ((TextView) query.getDialog().findViewById(R.id.camera_name_text_view)).getText().toString());
		tap(query.getDialog().findViewById(R.id.go_button));

		final VideoLayout tile = waitForPlayback(activity, "East Entrance");
		String first = frameTime(tile);
		assertFrameNear(tile, System.currentTimeMillis() - 24 * 3600 * 1000L);
		waitUntil(() -> !frameTime(tile).equals(first));

		// Each button is tapped in turn and the tile's speed is polled: forward gives 200 and then
		// 400, pause 0, backward -100 and then -200, and play 100 again.
		int[][] speeds = { { R.id.forward_button, 200 }, { R.id.forward_button, 400 }, { R.id.pause_button, 0 },
				{ R.id.backward_button, -100 }, { R.id.backward_button, -200 }, { R.id.play_Button, 100 } };
		for (final int[] step : speeds) {
			tap(tile.findViewById(step[0]));
			waitUntil(() -> tile.getPlaybackSpeed() == step[1]);
		}
	}

	@Test
	public void queryDialogClosesWhenARotationRecreatesIt() throws Exception {
		MainViewActivity activity = open("admin", "admin123");
		click(activity, R.id.query_button);
		shownDialogFragment(activity);
		// recreate rebuilds the activity as a rotation does; no QueryDialogFragment may remain in
		// the new activity's fragment manager.
		m_controller.recreate();
		idle(300);
		for (Fragment fragment : m_controller.get().getSupportFragmentManager().getFragments()) {
			assertFalse(fragment instanceof QueryDialogFragment);
		}
	}

	@Test
	public void longPressOnACameraOpensTheQueryForIt() throws Exception {
		MainViewActivity activity = open("admin", "admin123");
		// A long press opens the query dialog on that camera, and Go must start its archive
		// playback.
		longPressCamera(activity, "Loading Bay");
		DialogFragment query = shownDialogFragment(activity);
		assertEquals("Loading Bay", ((TextView) query.getDialog().findViewById(R.id.camera_name_text_view)).getText().toString());
		tap(query.getDialog().findViewById(R.id.go_button));
		waitForPlayback(activity, "Loading Bay");
	}

	@Test
	public void refusedRequestsShowTheirErrorDialogs() throws Exception {
		final MainViewActivity activity = open("admin", "admin123");
		tapCameraOnly(activity, "Loading Bay");
		// The test relies on the stub refusing live video of Loading Bay and finding no archive
		// for Parking Gate, so each request ends in its own alert.
		waitUntil(() -> latestAlertMessage().equals(activity.getString(R.string.failed_to_start_video)));

		longPressCamera(activity, "Parking Gate");
		tap(shownDialogFragment(activity).getDialog().findViewById(R.id.go_button));
		waitUntil(() -> latestAlertMessage().equals(activity.getString(R.string.no_video_found)));
	}

	@Test
	public void instantReplayPlaysTheLastSecondsOfALiveTile() throws Exception {
		MainViewActivity activity = open("admin", "admin123");
		// In a 3×3 grid the live tile shows its replay button; the replay must play from within 20
		// s of 30 s ago.
		click(activity, R.id.button_3x3);
		VideoLayout live = tapCamera(activity, "East Entrance");
		waitUntil(() -> live.findViewById(R.id.instant_Replay_Button).getVisibility() == View.VISIBLE);
		tap(live.findViewById(R.id.instant_Replay_Button));
		VideoLayout replay = waitForPlayback(activity, "East Entrance");
		assertFrameNear(replay, System.currentTimeMillis() - 30 * 1000L);
	}

	@Test
	public void recordingButtonStartsAndStopsManualRecording() throws Exception {
		final MainViewActivity activity = open("admin", "admin123");
		final VideoLayout tile = tapCamera(activity, "Parking Gate");
		final CameraEntity camera = tile.getCameraEntity();
		View record = tile.findViewById(R.id.recording_button);
		assertEquals(View.VISIBLE, record.getVisibility());
		tap(record);
		// Each tap toggles manual recording, which is checked on the server through served.
		waitUntil(() -> served(activity, camera).getIsManualRecording());
		tap(record);
		waitUntil(() -> !served(activity, camera).getIsManualRecording());

		// After the session is logged out directly, a tap must show the recording error followed
		// by InvalidSession.
		system(activity).Logout(session(activity));
		tap(record);
		waitUntil(() -> latestAlertMessage().startsWith(activity.getString(R.string.send_recording_request_error) + ": " + ErrorType.InvalidSession));
	}

	@Test
	public void joystickMovesThePtzCameraAndPresetsGoToTheirPosition() throws Exception {
		final MainViewActivity activity = open("admin", "admin123");
		VideoLayout tile = tapCamera(activity, "Lobby Dome");
		final CameraEntity camera = tile.getCameraEntity();
		JoystickView joystick = (JoystickView) activity.findViewById(R.id.joystickView);
		// The joystick is drawn once onto a bitmap of its own size before any touch reaches it.
		joystick.draw(new Canvas(Bitmap.createBitmap(joystick.getWidth(), joystick.getHeight(), Bitmap.Config.ARGB_8888)));

		float[] middle = centre(joystick);
		// One pixel inside the right edge at mid height, the furthest rightward push.
		float[] rightEdge = { middle[0] + joystick.getWidth() / 2f - 1, middle[1] };
		// The drag's command waits for a busy worker, so the release asks for the stop before it is sent.
		List<Runnable> waiting = new ArrayList<>();
		// Tasks queue in a list while the drag runs; the executor is then restored and the held
		// tasks are submitted in order, and the camera must still end at 10 and stopped.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		drag(activity, middle, rightEdge);
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		waiting.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		waitUntil(() -> m_stub.ptzPosition(camera.getId())[0] == 10 && !m_stub.ptzMoving(camera.getId()));

		// The same drag again moves the camera again.
		long settled = System.currentTimeMillis() + 300;
		waitUntil(() -> System.currentTimeMillis() > settled);
		drag(activity, middle, rightEdge);
		waitUntil(() -> m_stub.ptzPosition(camera.getId())[0] == 20);

		// A touch on the presets button that lingers and moves a little opens the presets once.
		float[] corner = { middle[0] - joystick.getWidth() / 2f + 5, middle[1] - joystick.getHeight() / 2f + 5 };
		// Down, a real 300 ms sleep, a 3-pixel move and up make a lingering, slightly moving
		// touch; the presets panel must be visible, and tapping the row at index 3 moves the
		// camera to 45.
		long now = SystemClock.uptimeMillis();
		gesture(activity, now, MotionEvent.ACTION_DOWN, corner);
		Thread.sleep(300);
		gesture(activity, now + 300, MotionEvent.ACTION_MOVE, new float[] { corner[0] + 3, corner[1] + 3 });
		gesture(activity, now + 350, MotionEvent.ACTION_UP, corner);
		idle(0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ptz_presets_panel).getVisibility());
		ListView presets = (ListView) activity.findViewById(R.id.ptz_presets_listview);
		tap(presets.getChildAt(3 - presets.getFirstVisiblePosition()));
		waitUntil(() -> m_stub.ptzPosition(camera.getId())[0] == 45);
	}

	@Test
	public void snapshotIsSavedOfferedToShareAndRemovedAfter() throws Exception {
		MainViewActivity activity = open("admin", "admin123");
		final VideoLayout tile = tapCamera(activity, "East Entrance");
		waitUntil(() -> tile.getLastFrame() != null);
		tap(tile.findViewById(R.id.snapshot_button));

		// The share goes through a chooser started for a result; its inner intent carries the
		// JPEG's URI.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		File snapshot = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The frame time in the name loses the ':' that file systems refuse.
		assertTrue(snapshot.getName().matches("East Entrance__\\d{4}-\\d\\d-\\d\\dT\\d\\d_\\d\\d_\\d\\d\\.jpeg"));
		assertTrue(snapshot.length() > 0);

		// Returning RESULT_OK from the chooser must delete the snapshot file.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
		assertFalse(snapshot.exists());
	}

	/** Taps the alarm button with GPS on: the location manager that the alarm waits on. */
	private LocationManager startLocationAlarm(MainViewActivity activity) {
		// GPS is enabled on the shadow location manager before the tap, so the alarm waits for a
		// GPS fix.
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		click(activity, R.id.alarm_button);
		return locations;
	}

	@Test
	public void locationAlarmReportsTheCurrentLocation() throws Exception {
		final MainViewActivity activity = open("admin", "admin123");
		LocationManager locations = startLocationAlarm(activity);

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.0853);
		here.setLongitude(34.7818);
		shadowOf(locations).simulateLocation(here);
		waitUntil(() -> latestAlertMessage().startsWith(activity.getString(R.string.reported_location_successfully)));
		// The message shows the latitude with six decimals, so 32.0853 appears as 32.085300.
		assertTrue(latestAlertMessage().contains("32.085300"));
	}

	@Test
	public void locationAlarmWithoutAFixReportsThatTheLocationIsUnknown() throws Exception {
		final MainViewActivity activity = open("admin", "admin123");
		startLocationAlarm(activity);
		// Moves the looper clock 21 s on with no location simulated, so the alarm gives up and
		// reports that the location is unknown.
		idle(21000);
		waitUntil(() -> latestAlertMessage().equals(activity.getString(R.string.couldnt_obtain_location)));
	}

	@Test
	public void aStreamThatEndsShowsTheFailureOverlayWhileItRecovers() throws Exception {
		final MainViewActivity activity = open("admin", "admin123");
		final VideoLayout tile = tapCamera(activity, "East Entrance");
		waitUntil(() -> tile.getLastFrame() != null);
		m_stub.stop();
		waitUntil(() -> tile.findViewById(R.id.video_failure_overlay).getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.failed_to_display_video_error_message), osd(tile, R.id.video_failure_text_view));
		// The stub is already stopped, so clearing the field keeps tearDown from stopping it
		// again.
		m_stub = null;
	}

	@Test
	public void serviceRefreshesTheCameraStatusPeriodically() throws Exception {
		final MainViewActivity activity = open("admin", "admin123");
		final CameraEntity gate = (CameraEntity) tree(activity).getItemAtPosition(positionOf(activity, "Parking Gate"));
		assertFalse(gate.getIsManualRecording());
		// Recording starts on the server directly, not through the screen, so only the service's
		// periodic refresh can bring the new state into the tree's camera collection.
		system(activity).RecordingRequest(gate, RecordingActionType.Start);
		waitUntil(() -> tree(activity).getCameras().getCameraById(gate.getId()).getIsManualRecording());
	}

	@Test
	public void backAsksThenStopsVideosLogsOutAndCloses() throws Exception {
		final MainViewActivity activity = open("admin", "admin123");
		final VideoLayout tile = tapCamera(activity, "East Entrance");
		// Back asks for confirmation; confirming must finish the activity, log the session out so
		// the server answers InvalidSession, and stop the tile's video.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		waitUntil(() -> activity.isFinishing());
		waitUntil(() -> system(activity).GetUsers(session(activity)).getErrorType() == ErrorType.InvalidSession);
		assertEquals(null, tile.getLastFrame());
	}

	@Test
	public void serviceSelfKillStopsVideosAndLogsOutAMinuteAfterTheLastUnbind() throws Exception {
		final MainViewActivity activity = open("admin", "admin123");
		final VideoLayout tile = tapCamera(activity, "East Entrance");
		// Pausing and unbinding leave the service without clients; it must finish the activity no
		// sooner than 59 s later, with 75 s allowed, and then log out and drop the tile's frame.
		m_controller.pause();
		m_service.onUnbind(new Intent(activity, ClientService.class));
		long unbound = System.currentTimeMillis();
		waitUntil(() -> activity.isFinishing(), 75000);
		assertTrue(System.currentTimeMillis() - unbound >= 59000);
		waitUntil(() -> system(activity).GetUsers(session(activity)).getErrorType() == ErrorType.InvalidSession);
		assertEquals(null, tile.getLastFrame());
	}
}
