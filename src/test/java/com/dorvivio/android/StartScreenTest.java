/*
 * Exercises the gateway (site) selection screen under Robolectric, from seeded data through its
 * dialogs to the main screen. Each test seeds the app's SQLite store through MySQLLiteHelper,
 * builds a fresh GatewaySelectionActivity, then drives its views, dialogs and popup menus. It
 * finally checks either the stored gateways, read back through saved(), or the next activity the
 * screen started. Login tests also start a middleware through AppTestSupport and keep it in m_stub
 * so tearDown can stop it. The dialog and popup helpers pick up the latest one shown, so each must
 * run right after the tap that opens it.
 */
package com.dorvivio.android;

import static com.dorvivio.android.AppTestSupport.tap;
import static com.dorvivio.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.db.Gateway;
import com.dorvivio.android.db.MySQLLiteHelper;
import com.dorvivio.android.stubs.MiddlewareStub;
import com.dorvivio.android.views.DORVIVIOLoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	/**
	 * Set only by the tests that log in; every other test leaves it null.
	 */
	private MiddlewareStub m_stub;

	@After
	public void tearDown() {
		// Most tests never start a middleware, so there may be nothing to stop.
		if (m_stub != null) {
			m_stub.stop();
		}
	}

	/**
	 * Each call builds a new activity and runs setup() on it (create, start, resume). So it shows
	 * whatever the database holds at that moment, and gateways must be added before it is called.
	 */
	private static GatewaySelectionActivity start() {
		return Robolectric.buildActivity(GatewaySelectionActivity.class).setup().get();
	}

	/**
	 * Writes through its own helper on the application context, so the rows land in the same
	 * database the activity reads.
	 */
	private static void addToDatabase(Gateway... gateways) {
		MySQLLiteHelper db = new MySQLLiteHelper(RuntimeEnvironment.getApplication());
		for (Gateway gateway : gateways) {
			db.addGateway(gateway);
		}
	}

	private static ListView list(GatewaySelectionActivity activity) {
		return (ListView) activity.findViewById(R.id.gateways_list_view);
	}

	/**
	 * Reads through a fresh helper, so the result shows what the activity actually stored, not
	 * what its list displays.
	 */
	private static List<Gateway> saved() {
		return new MySQLLiteHelper(RuntimeEnvironment.getApplication()).getGateways();
	}

	@Test
	public void sitesListShowsFirstTimeViewWhenEmptyAndFiltersByName() throws Exception {
		// Nothing has been added yet, so this activity must start on the first-time view.
		GatewaySelectionActivity empty = start();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.first_time_view).getVisibility());
		// The list view is hidden with INVISIBLE, not GONE, while there are no sites.
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.gateways_view).getVisibility());

		addToDatabase(new Gateway(-1, "Head Office", "10.1.1.1", 80, "", ""),
				new Gateway(-1, "Warehouse", "10.1.1.2", 80, "", ""));
		// A second activity is started because only one built after the inserts is asserted to
		// show them.
		final GatewaySelectionActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gateways_view).getVisibility());
		assertEquals(2, list(activity).getAdapter().getCount());
		// Fails if a recorded close-guard leak mentions a Cursor, so loading the list must close
		// its cursors. String.valueOf keeps a leak with a null message from throwing here.
		for (Throwable leak : ShadowCloseGuard.getErrors()) {
			assertFalse(String.valueOf(leak.getMessage()), String.valueOf(leak.getMessage()).contains("Cursor"));
		}

		((EditText) activity.findViewById(R.id.siteFilterEditText)).setText("ware");
		// The filter result is awaited rather than asserted at once. "ware" leaves only
		// "Warehouse" (and not "Head Office"), so the filter is expected to match part of a name
		// regardless of case.
		waitUntil(() -> list(activity).getAdapter().getCount() == 1);
		assertEquals("Warehouse", ((Gateway) list(activity).getAdapter().getItem(0)).getGatewayName());
	}

	/**
	 * Fills whatever dialog was shown last, so call it straight after the tap that opened the site
	 * dialog. The username is typed even when the credentials box is unchecked, and the password
	 * field is always filled.
	 */
	private static AlertDialog fillSiteDialog(String name, String address, String port, boolean credentials, String user) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.gateway_name_edit_text)).setText(name);
		((EditText) dialog.findViewById(R.id.gateway_address_edit_text)).setText(address);
		((EditText) dialog.findViewById(R.id.gateway_port_edit_text)).setText(port);
		((CheckBox) dialog.findViewById(R.id.credentials_checkbox)).setChecked(credentials);
		((EditText) dialog.findViewById(R.id.gateway_username_edit_text)).setText(user);
		((EditText) dialog.findViewById(R.id.gateway_password_edit_text)).setText("secret");
		return dialog;
	}

	/** Opens the add-site dialog, fills it and saves: the validation message shown. */
	private static String validationOfNewSite(GatewaySelectionActivity activity, String name, String address, String port,
			boolean credentials, String user) {
		// The second tap hits the positive button of the new dialog. Its validation message is
		// then read from the latest alert, which is the one that button raised.
		tap(activity.findViewById(R.id.add_gateway_button));
		tap(fillSiteDialog(name, address, port, credentials, user).getButton(DialogInterface.BUTTON_POSITIVE));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void addSiteFromFirstTimeViewSavesItWithTheLoadingDialog() throws Exception {
		final GatewaySelectionActivity activity = start();
		// With no sites stored, the first-time view itself is the control that opens the add
		// dialog.
		tap(activity.findViewById(R.id.first_time_view));
		AlertDialog dialog = fillSiteDialog("Head Office", "127.0.0.1", "8080", true, "admin");
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// Right after saving, the topmost dialog must be the loading dialog, before the save has
		// finished.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DORVIVIOLoadingDialog);

		// The wait also covers a null adapter, since this activity started on the first-time view.
		waitUntil(() -> saved().size() == 1 && list(activity).getAdapter() != null);
		Gateway gateway = saved().get(0);
		assertEquals("Head Office", gateway.getGatewayName());
		// The port was typed as the text "8080" and is expected back as the int 8080.
		assertEquals(8080, gateway.getGatewayPort());
		assertEquals("admin", gateway.getUsername());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gateways_view).getVisibility());
		assertEquals(1, list(activity).getAdapter().getCount());
	}

	@Test
	public void siteDialogValidatesEachField() throws Exception {
		// One stored site makes the screen start on its list. The count of 1 at the end then
		// proves that none of the invalid entries was saved.
		addToDatabase(new Gateway(-1, "Head Office", "10.1.1.1", 80, "", ""));
		GatewaySelectionActivity activity = start();
		// Each call breaks exactly one field: an empty name, an empty address, a port that is not
		// a number, and credentials checked with an empty username. So the checks' order inside
		// the activity does not matter here.
		assertEquals(activity.getString(R.string.invalid_gateway_name), validationOfNewSite(activity, "", "h", "1", false, ""));
		assertEquals(activity.getString(R.string.invalid_gateway_address), validationOfNewSite(activity, "n", "", "1", false, ""));
		assertEquals(activity.getString(R.string.invalid_gateway_port), validationOfNewSite(activity, "n", "h", "eighty", false, ""));
		assertEquals(activity.getString(R.string.invalid_gateway_username), validationOfNewSite(activity, "n", "h", "1", true, ""));
		assertEquals(1, saved().size());
	}

	/**
	 * Taps the actions button of the first row. The item is then fed straight to the popup's click
	 * listener, because the shadow popup is never really shown. idle(0) runs before the test looks
	 * for whatever the action opened.
	 */
	private static void chooseRowAction(GatewaySelectionActivity activity, int itemId) {
		tap(list(activity).getChildAt(0).findViewById(R.id.gateway_actions));
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
		AppTestSupport.idle(0);
	}

	@Test
	public void editSiteFromRowActionsUpdatesIt() throws Exception {
		addToDatabase(new Gateway(-1, "Head Office", "10.1.1.1", 80, "", ""));
		GatewaySelectionActivity activity = start();
		chooseRowAction(activity, R.id.gateway_edit_menu_item);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The edit dialog must open pre-filled with the stored name.
		assertEquals("Head Office", ((EditText) dialog.findViewById(R.id.gateway_name_edit_text)).getText().toString());
		((EditText) dialog.findViewById(R.id.gateway_name_edit_text)).setText("Main Office");
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		waitUntil(() -> saved().get(0).getGatewayName().equals("Main Office"));
		// Editing must update the row in place, not add a second one.
		assertEquals(1, saved().size());
	}

	@Test
	public void deleteSiteAsksForConfirmation() throws Exception {
		addToDatabase(new Gateway(-1, "Head Office", "10.1.1.1", 80, "", ""));
		GatewaySelectionActivity activity = start();
		chooseRowAction(activity, R.id.gateway_delete_menu_item);

		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("Head Office"));
		tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		// No wait here: confirming must delete the row at once and send the screen back to its
		// first-time view.
		assertEquals(0, saved().size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.first_time_view).getVisibility());
	}

	/**
	 * Peeking first leaves the intent queued, so getNextStartedActivity can still return it.
	 */
	private static Intent tapSiteAndWaitForMainScreen(final GatewaySelectionActivity activity) throws Exception {
		tap(list(activity).getChildAt(0));
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void siteWithStoredCredentialsLogsInAtOnce() throws Exception {
		m_stub = AppTestSupport.startMiddleware();
		// Login must succeed with these stored credentials against the middleware just started, so
		// they must be ones it accepts.
		addToDatabase(new Gateway(-1, "Head Office", "127.0.0.1", AppTestSupport.port, "admin", "admin123"));
		Intent main = tapSiteAndWaitForMainScreen(start());

		assertEquals(MainViewActivity.class.getName(), main.getComponent().getClassName());
		SessionInfoEntity session = (SessionInfoEntity) main.getSerializableExtra("LoggedInSession");
		// The session's server address is built from the gateway's address and port, with the http
		// scheme.
		assertEquals("http://127.0.0.1:" + AppTestSupport.port, session.getServerAddress());
		assertNotNull(main.getSerializableExtra("Cameras"));
		assertNotNull(main.getSerializableExtra("Configuration"));
	}

	@Test
	public void siteWithoutCredentialsAsksForThemThenLogsIn() throws Exception {
		m_stub = AppTestSupport.startMiddleware();
		addToDatabase(new Gateway(-1, "Head Office", "127.0.0.1", AppTestSupport.port, "", ""));
		final GatewaySelectionActivity activity = start();
		// With no stored username, tapping the row opens a login dialog instead of logging in.
		tap(list(activity).getChildAt(0));

		AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
		tap(login.getButton(DialogInterface.BUTTON_POSITIVE));
		// An empty username in the login dialog reuses the site dialog's invalid_gateway_username
		// message.
		assertEquals(activity.getString(R.string.invalid_gateway_username),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) login.findViewById(R.id.login_dialog_username_edit_text)).setText("guard");
		// Its Basic credentials encode with a '+', which the URL-safe alphabet would turn into '-'.
		((EditText) login.findViewById(R.id.login_dialog_password_edit_text)).setText("night>shift");
		tap(login.getButton(DialogInterface.BUTTON_POSITIVE));
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		SessionInfoEntity session = (SessionInfoEntity) shadowOf(activity).getNextStartedActivity().getSerializableExtra("LoggedInSession");
		assertEquals("guard", session.getUsername());
		// A successful login must also dismiss the login dialog.
		assertTrue(!login.isShowing());
		// The stored site keeps no credentials.
		assertEquals("", saved().get(0).getUsername());
	}

	@Test
	public void failedLoginShowsTheErrorDialog() throws Exception {
		m_stub = AppTestSupport.startMiddleware();
		addToDatabase(new Gateway(-1, "Head Office", "127.0.0.1", AppTestSupport.port, "admin", "wrong"));
		final GatewaySelectionActivity activity = start();
		tap(list(activity).getChildAt(0));
		// The wait holds until the latest alert carries login_failed_general, because the login
		// answer comes back asynchronously.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& activity.getString(R.string.login_failed_general).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// Nothing was started, so the queue of started activities is empty and yields null.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aboutDialogShowsTheVersion() {
		GatewaySelectionActivity activity = start();
		// The options menu is built into a RoboMenu and the about item is selected directly, so no
		// toolbar or menu interaction is involved.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.login_about_menu_item));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		// The message must be the version label, a space, then the version name.
		assertEquals(activity.getString(R.string.version) + " 6.2.0", shadowOf(about).getMessage().toString());
	}
}
