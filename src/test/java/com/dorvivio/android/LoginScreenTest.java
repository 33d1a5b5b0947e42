/*
 * Drives the login screen under Robolectric: each test builds the activity from an intent carrying
 * a gateway, types into its fields, taps login and inspects the activity it starts, the dialog it
 * shows or the default shared preferences it writes. Tests that log in against a server first
 * start a middleware stub and keep it in m_stub so tearDown can stop it; the demo-user, menu and
 * migration tests need none. Credentials are checked both on screen and in preferences, where the
 * password is read back through EncryptionHelper. The migration tests seed preferences before
 * building the activity, because the screen reads them during setup.
 */
package com.dorvivio.android;

import static com.dorvivio.android.AppTestSupport.tap;
import static com.dorvivio.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.api.entities.CameraEntitiesCollection;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.encryption.EncryptionHelper;
import com.dorvivio.android.db.Gateway;
import com.dorvivio.android.stubs.MiddlewareStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	/**
	 * Set only by tests that need a server; it stays null otherwise.
	 */
	private MiddlewareStub m_stub;

	/**
	 * Runs after every test; the null check skips tests that never started a stub.
	 */
	@After
	public void tearDown() {
		if (m_stub != null) {
			m_stub.stop();
		}
	}

	/**
	 * The default preferences of the test application, where the login screen keeps the user name,
	 * encrypted password, host and last-run version code that the tests read back.
	 */
	private static SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static ActivityController<MobileClientLoginActivity> controller(Uri customUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileClientLoginActivity.class)
				.putExtra(MobileClientLoginActivity.GATEWAY_EXTRA_NAME, new Gateway(1, "Head Office", "127.0.0.1", 80, "", ""))
				.setData(customUrl);
		return Robolectric.buildActivity(MobileClientLoginActivity.class, intent).setup();
	}

	/**
	 * Sets the text directly on the field, without key events.
	 */
	private static void type(MobileClientLoginActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(MobileClientLoginActivity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The started activity does not appear at once after the tap, so this polls with peek, which
	 * leaves the intent queued, and then takes it off the queue with get to return it.
	 */
	private static Intent logIn(final MobileClientLoginActivity activity) throws Exception {
		tap(activity.findViewById(R.id.login_button));
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void loginRemembersCredentialsEncryptedAndRefillsThem() throws Exception {
		// A real login needs the stub; the host field is pointed at its port below.
		m_stub = AppTestSupport.startMiddleware();
		ActivityController<MobileClientLoginActivity> controller = controller(null);
		MobileClientLoginActivity activity = controller.get();
		type(activity, R.id.EditTextHost, "http://127.0.0.1:" + AppTestSupport.port);
		type(activity, R.id.EditTextUserName, "admin");
		type(activity, R.id.EditTextPassword, "admin123");
		((CheckBox) activity.findViewById(R.id.checkBoxRemember)).setChecked(true);

		Intent main = logIn(activity);
		assertEquals(MainViewActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("admin", ((SessionInfoEntity) main.getSerializableExtra("LoggedInSession")).getUsername());

		// The stored password must not equal the typed one, so it is not kept in plain form.
		assertNotEquals("admin123", settings().getString("encrypted_user_password", ""));

		// Leaving the screen saves what it shows: each later visit still finds the credentials.
		for (int visit = 0; visit < 2; visit++) {
			// Each pass tears the screen down fully and builds a new one, which must refill all
			// three fields and still hold a password that decrypts to the typed one; two passes
			// show that saving again on leave keeps the values unchanged.
			controller.pause().stop().destroy();
			controller = controller(null);
			MobileClientLoginActivity again = controller.get();
			assertEquals("admin", text(again, R.id.EditTextUserName));
			assertEquals("admin123", text(again, R.id.EditTextPassword));
			assertEquals("http://127.0.0.1:" + AppTestSupport.port, text(again, R.id.EditTextHost));
			assertEquals("admin123", EncryptionHelper.decryptUserPassword(settings().getString("encrypted_user_password", "")));
		}
	}

	@Test
	public void demoUserEntersDemoMode() throws Exception {
		// No stub is started: typing the demo user name alone must lead to a main-screen intent
		// with the demo session id and a camera collection that is not empty.
		MobileClientLoginActivity activity = controller(null).get();
		type(activity, R.id.EditTextUserName, Consts.DEMO_USER_LATITUDE);
		Intent main = logIn(activity);
		assertEquals(Consts.DEMO_USER_SESSION_ID, ((SessionInfoEntity) main.getSerializableExtra("LoggedInSession")).getSessionId());
		assertTrue(((CameraEntitiesCollection) main.getSerializableExtra("Cameras")).getCount() > 0);
	}

	@Test
	public void failedLoginShowsTheErrorDialog() throws Exception {
		// The stub refuses the wrong password; the test polls until the latest alert's message is
		// connection_failed and then checks that no activity was started.
		m_stub = AppTestSupport.startMiddleware();
		final MobileClientLoginActivity activity = controller(null).get();
		type(activity, R.id.EditTextHost, "http://127.0.0.1:" + AppTestSupport.port);
		type(activity, R.id.EditTextUserName, "admin");
		type(activity, R.id.EditTextPassword, "wrong");
		tap(activity.findViewById(R.id.login_button));
		// String.valueOf turns the dialog's CharSequence message into a String so equals compares
		// content.
		waitUntil(() -> activity.getString(R.string.connection_failed).equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void menuHasAboutAndTheDeveloperMenuForTheDemoUser() {
		// The menu is built by hand with RoboMenu and passed through create and prepare, as the
		// framework would do. With the default user name the developer item is absent, and About
		// opens a dialog whose message starts with the version string.
		MobileClientLoginActivity activity = controller(null).get();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertEquals(null, menu.findItem(R.id.developer_settings_menu_item));
		activity.onOptionsItemSelected(menu.findItem(R.id.login_about_menu_item));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(about).getMessage().toString().startsWith(activity.getString(R.string.version)));

		// After the demo user name is typed, preparing the menu again must add the developer item,
		// and choosing it starts DeveloperSettingsActivity.
		type(activity, R.id.EditTextUserName, Consts.DEMO_USER_LATITUDE);
		activity.onPrepareOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.developer_settings_menu_item));
		assertEquals(DeveloperSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void developerSettingsSwitchTheVideoAspectRatio() {
		// The login screen is created before the setting is read; the aspect-ratio setting starts
		// true.
		MobileClientLoginActivity login = controller(null).get();
		assertTrue(DorviVioMobileClientSettingsHelper.shouldKeepVideoAspectRatio());
		DeveloperSettingsActivity activity = Robolectric.buildActivity(DeveloperSettingsActivity.class).setup().get();
		CheckBoxPreference keepRatio = (CheckBoxPreference) activity.findPreference("developer_keep_video_aspect_ratio");
		assertTrue(keepRatio.isChecked());
		// The first row of the preference list is tapped, and the helper must then report the
		// setting as false.
		tap(activity.getListView().getChildAt(0));
		assertFalse(DorviVioMobileClientSettingsHelper.shouldKeepVideoAspectRatio());
	}

	@Test
	public void startMigratesOldLoginDataAfterAnUpgradeFrom6115() throws Exception {
		// A last-run version of 6115 plus old-style CurrentUser entries makes this start an
		// upgrade: the screen must move user, password and host into its fields and the default
		// preferences, with the password stored encrypted, and record 6200 as the last-run
		// version.
		settings().edit().putInt("application_version_code_in_last_run", 6115).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).edit()
				.putString("Username", "guard").putString("Password", "guard").putString("Host", "http://site:81").commit();

		MobileClientLoginActivity activity = controller(null).get();
		assertEquals("guard", text(activity, R.id.EditTextUserName));
		assertEquals("guard", text(activity, R.id.EditTextPassword));
		assertEquals("http://site:81", text(activity, R.id.EditTextHost));
		assertEquals("guard", EncryptionHelper.decryptUserPassword(settings().getString("encrypted_user_password", "")));
		assertEquals(6200, settings().getInt("application_version_code_in_last_run", 0));
	}

	@Test
	public void startWithoutUpgradeKeepsSettings() {
		// With 6200 already recorded, no migration runs: the old CurrentUser name is ignored and
		// the field shows Admin instead of guard.
		settings().edit().putInt("application_version_code_in_last_run", 6200).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).edit()
				.putString("Username", "guard").commit();
		MobileClientLoginActivity activity = controller(null).get();
		assertEquals("Admin", text(activity, R.id.EditTextUserName));
	}
}
