package com.dorvivio.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.dorvivio.android.stubs.MiddlewareStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helpers: the middleware stand-in, in-process on a free port, and waiting on the app's threads. */
public final class AppTestSupport {

	/** The middleware config of the tests: two users, two sites, five cameras, one archiver. */
	public static final String CONFIG = "user.admin = admin123\nuser.guard = guard\nsite.1 = Floor A\nsite.2 = Parking\n"
			+ "camera.1 = East Entrance | 1 | accessible recording canrecord canplayback\n"
			+ "camera.2 = Lobby Dome | 1 | accessible recording ptz canrecord canplayback\n"
			+ "camera.3 = Parking Gate | 2 | accessible canrecord canplayback\n"
			+ "camera.4 = Loading Bay | 2 | recording canplayback\n"
			+ "camera.5 = Old Corridor | 1 | ghost\n"
			+ "archiver.1 = Archiver01 | true | 250/2500, 455/5000\n"
			+ "StatusRefreshInterval = 1\nInstantReplayInterval = 30\nArchiveHours = 48\n";

	/** The port of the last middleware started. */
	public static int port;

	private AppTestSupport() {
	}

	public static MiddlewareStub startMiddleware() throws Exception {
		MiddlewareStub stub = new MiddlewareStub(new StringReader(CONFIG));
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
		long deadline = System.currentTimeMillis() + timeoutMs;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
