package com.dorvivio.android;

import static com.dorvivio.android.AppTestSupport.idle;
import static com.dorvivio.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.db.Gateway;
import com.dorvivio.android.stubs.MiddlewareStub;
import com.dorvivio.android.videoview.VideoLayout;
import com.dorvivio.android.views.CameraListView;
import com.dorvivio.android.widgets.dockpanel.DockPanel;
import com.dorvivio.android.widgets.joystick.JoystickView;
import com.dorvivio.android.widgets.tileslayout.TileLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainScreenTest {

	private MiddlewareStub m_stub;
	private ActivityController<MainViewActivity> m_controller;
	private ClientService m_service;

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
		final GatewaySelectionActivity start = Robolectric.buildActivity(GatewaySelectionActivity.class).setup().get();
		new LoginAsyncTask(start, new Gateway(-1, "Site", "127.0.0.1", AppTestSupport.port, user, password), null).execute();
		waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		return shadowOf(start).getNextStartedActivity();
	}

	private MainViewActivity open(String user, String password) throws Exception {
		if (!user.equals("sampledemo")) {
			m_stub = AppTestSupport.startMiddleware();
		}
		Intent intent = login(user, password);
		m_service = AppTestSupport.provideClientService();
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

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the named camera in the tree, as a user does, and waits until a tile plays it. */
	private static VideoLayout tapCamera(MainViewActivity activity, String name) throws Exception {
		CameraListView tree = tree(activity);
		int position = positionOf(activity, name);
		View row = tree.getChildAt(position - tree.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		touch(tree, MotionEvent.ACTION_DOWN, x, y);
		touch(tree, MotionEvent.ACTION_UP, x, y);
		waitUntil(() -> tileShowing(activity, name) != null);
		return tileShowing(activity, name);
	}

	private static VideoLayout tileShowing(MainViewActivity activity, String name) {
		TileLayout tiles = tiles(activity);
		for (int i = 0; i < tiles.getChildCount(); i++) {
			VideoLayout tile = (VideoLayout) tiles.getChildAt(i);
			if (tile.isDisplayingVideo() && tile.getCameraEntity() != null && tile.getCameraEntity().getName().equals(name)) {
				return tile;
			}
		}
		return null;
	}

	private static String osd(VideoLayout tile, int id) {
		return ((TextView) tile.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenShowsTheCameraTreeWithFilterAndTogglesTheTreePanel() throws Exception {
		final MainViewActivity activity = open("admin", "admin123");
		assertNotNull(activity.findViewById(R.id.joystickView));
		assertEquals(4, tiles(activity).getTilesSize());
		positionOf(activity, "Lobby Dome");
		positionOf(activity, "Loading Bay");

		((TextView) activity.findViewById(R.id.filterText)).setText("lobby");
		waitUntil(() -> tree(activity).getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(1, tree(activity).getExpandableListAdapter().getChildrenCount(0));

		DockPanel panel = (DockPanel) activity.findViewById(R.id.TreePanel);
		View handle = panel.getChildAt(panel.getChildCount() - 1);
		handle.performClick();
		assertFalse(panel.getIsOpened());
		assertFalse(tree(activity).isShown());
		handle.performClick();
		assertTrue(tree(activity).isShown());
	}

	@Test
	public void tapOnACameraPlaysItsLiveVideoInATileAndClearEmptiesIt() throws Exception {
		MainViewActivity activity = open("admin", "admin123");
		final VideoLayout tile = tapCamera(activity, "East Entrance");
		waitUntil(() -> tile.getLastFrame() != null);
		waitUntil(() -> osd(tile, R.id.camera_name_osd_textview).equals("East Entrance"));

		tile.findViewById(R.id.clear_button).performClick();
		idle(0);
		assertFalse(tile.isDisplayingVideo());
	}
}
