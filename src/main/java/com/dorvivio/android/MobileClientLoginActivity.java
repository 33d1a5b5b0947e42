/*
 * Concrete login screen built on the shared LoginActivity: it supplies the app name, settings
 * helper, post-login intent and login error message through the overridden hooks. It also adds an
 * options menu with an About dialog and, for two special usernames, a developer settings entry.
 * onCreate expects a Gateway extra under GATEWAY_EXTRA_NAME and finishes the activity when it is
 * absent. The back key always finishes the activity.
 */
package com.dorvivio.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.SettingsHelper;
import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.activities.LoginActivity;
import com.dorvivio.android.db.Gateway;

/**
 * The login activity class. The activity that is initialized when starting the
 * application. It performs user authentication and initial data retrieval.
 */
public class MobileClientLoginActivity extends LoginActivity {
	/** The Constant GATEWAY_EXTRA_NAME which represents the gateway name */
	public static final String GATEWAY_EXTRA_NAME = "gateway";

	// about dialog/menu
	private static final int ABOUT_DIALOG = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getSerializableExtra returns null when the key is missing, which triggers the finish
		// below.
		Gateway gateway =
				(Gateway) getIntent().getSerializableExtra(GATEWAY_EXTRA_NAME);
		if (gateway == null) {
			CommonUtils.error("Did not receive a valid Gateway.");
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.login_menu, menu);
		return true;
	}

	// loads the developer-specific menu if the developer username
	// was used.
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean res;
		
		// For a username equal to Consts.DEMO_USER_LATITUDE or Consts.DEV_USER_LATITUDE, the menu
		// is rebuilt from developer_login_menu each time it is prepared; any other username gets
		// the base class behaviour and its return value.
		if (getUsername().equals(Consts.DEMO_USER_LATITUDE) ||
				getUsername().equals(Consts.DEV_USER_LATITUDE)) {
			super.onPrepareOptionsMenu(menu);

			// Clearing after the super call discards the items added by onCreateOptionsMenu and by
			// the base class, so only the developer menu items remain.
			menu.clear();
			getMenuInflater().inflate(R.menu.developer_login_menu, menu);
			res = true;
		} else {
			res = super.onPrepareOptionsMenu(menu);
		}

		return res;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of the super call is ignored, and returning true reports every item as
		// handled, including ids matched by neither branch.
		super.onOptionsItemSelected(item);
		
		if (item.getItemId() == R.id.login_about_menu_item) {
			// show "About app" dialog if User has pressed the "About..." menu
			// option
			showDialog(ABOUT_DIALOG);			
		} else if (item.getItemId() == R.id.developer_settings_menu_item) {
			startDeveloperSettingsActivity();
		}

		return true;
	}

	private void startDeveloperSettingsActivity() {
		Intent i = new Intent(this, DeveloperSettingsActivity.class);
		startActivity(i);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Reached through showDialog(ABOUT_DIALOG); the framework keeps the returned managed
		// dialog per id, so it is not rebuilt on every show.
		if (id == ABOUT_DIALOG) {
			dialog = createAboutDialog();
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	// creates the "About app" dialog which displays application information
	private Dialog createAboutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String version = SettingsHelper.getApplicationVersionName(this);
		// The message is the localized version label, a space, then the version name read from
		// SettingsHelper.
		String aboutTitle = getString(R.string.version) + " " + version;
		builder.setMessage(aboutTitle);
		builder.setPositiveButton(getString(R.string.ok_button_title),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alt = builder.create();
		alt.setTitle(getString(R.string.app_name));
		alt.setIcon(R.drawable.icon);
		return alt;
	}

	@Override
	protected String getAppName() {
		String appName = getApplicationContext().getString(R.string.app_name);
		// This has a side effect: it sets the static log tag Utils.TAG to the app name, which
		// later Log calls such as those in PtzPerformerAsyncTask use.
		Utils.TAG = appName;
		
		return appName;
	}

	@Override
	protected SettingsHelper initSettingsHelper() {
		// A new helper instance is returned, but init and ApplicationStarted are static calls made
		// with this activity, the latter also given an upgrade handler.
		DorviVioMobileClientSettingsHelper settingsHelper =
				new DorviVioMobileClientSettingsHelper();

		// here we can do additional initialization of the SettingsHelper object.
		DorviVioMobileClientSettingsHelper.init(this);

		// Let SettingsHelper know, that the app started.
		DorviVioMobileClientSettingsHelper.ApplicationStarted(this,
				new DorviVioMobileClientUpgradeHandler(this));
		
		return settingsHelper;
	}

	@Override
	protected Intent getLoggedInIntent() {
		return new Intent(getApplicationContext(), MainViewActivity.class);
	}
	
	@Override
	protected String getLoginErrorMessage() {
		return getString(R.string.connection_failed);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean res = false;

		// Back finishes the activity and consumes the event; every other key returns false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			res = true;
		}

		return res;
	}
}
