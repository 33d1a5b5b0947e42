/*
 * Shared test setup: startMiddleware runs the stub with a one-second status refresh and records
 * its port, provideClientService makes bindService reach a real ClientService, and waitUntil,
 * idle, tap and longPress advance the main looper's clock so posted work and touch gestures run
 * inside the test.
 */
package com.dorvivio.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorvivio.android.stubs.MiddlewareStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helpers: the middleware stand-in, in-process on a free port, and waiting on the app's threads. */
public final class AppTestSupport {

	/** The shipped middleware config, with the camera status refreshed every second. */
	private static final String CONFIG = "stubs/middleware/middleware.properties";

	/** The port of the last middleware started. */
	public static int port;

	private AppTestSupport() {
	}

	public static MiddlewareStub startMiddleware() throws Exception {
		// The path is relative to the directory the tests run in.
		String config = new String(Files.readAllBytes(Paths.get(CONFIG)), StandardCharsets.UTF_8);
		// The override follows a newline so it stays on its own line even when the file does not
		// end with one.
		MiddlewareStub stub = new MiddlewareStub(new StringReader(config + "\nStatusRefreshInterval = 1\n"));
		port = stub.start(0);
		return stub;
	}

	/** Robolectric binds no declared service by itself: hand it the app's own ClientService. */
	public static ClientService provideClientService() {
		ClientService service = Robolectric.buildService(ClientService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ClientService.class), service.onBind(null));
		return service;
	}

	/** Runs the main looper (and its clock) until the condition holds, while background threads work. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		waitUntil(condition, 20000);
	}

	public static void waitUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
		// The deadline is wall-clock time, because background threads run in real time.
		long deadline = System.currentTimeMillis() + timeoutMs;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
			// Each round advances the looper clock 20 ms and runs what fell due, then sleeps 20 ms
			// so other threads progress; fail ends the loop by throwing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger's tap on the view's centre. */
	public static void tap(View view) {
		// Held 50 ms, well under the long-press time.
		press(view, 50);
	}

	/** A finger held on the view's centre past the long-press time, which starts after a tap's. */
	public static void longPress(View view) {
		// The 200 ms margin makes sure the long-press callback is due before the finger lifts.
		press(view, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 200);
	}

	/**
	 * Touches go through the window that shows the view (its root hands them to the activity or
	 * dialog), at the point where the view is once laid out, so a view that a finger can't reach
	 * gets none.
	 */
	private static void press(View view, long holdMs) {
		// Runs pending work such as layout first, so the position and size read next are current.
		idle(0);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		// Down and up share one down time, which marks them as one gesture.
		long down = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		view.getRootView().dispatchTouchEvent(event);
		event.recycle();
		// Advancing the clock while held lets tap and long-press callbacks fire as they would on a
		// device.
		idle(holdMs);
		event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		view.getRootView().dispatchTouchEvent(event);
		event.recycle();
		// A list performs its item click once the row's pressed state has been shown.
		idle(ViewConfiguration.getPressedStateDuration());
	}
}
