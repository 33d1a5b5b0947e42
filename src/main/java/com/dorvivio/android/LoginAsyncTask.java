/*
 * Runs the login for one gateway off the UI thread and, on success, hands the returned cameras,
 * sites, configuration, session and system to MainViewActivity. onPreExecute shows a cancelable
 * progress dialog whose cancel handler marks the task cancelled. doInBackground builds an http
 * endpoint from the gateway's address and port and calls DorviVioSystemManager.Login with the
 * gateway's credentials. onPostExecute or onCancelled then dismisses the dialog. A missing or
 * error-typed response shows an alert; otherwise the listener is notified and the next activity is
 * started.
 */
package com.dorvivio.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.UIUtils;
import com.dorvivio.android.common.api.Responses.LoginResponse;
import com.dorvivio.android.common.api.System.DorviVioSystemManager;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntitiesCollection;
import com.dorvivio.android.common.api.entities.MiddlewareConfigurationEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.api.entities.SiteEntitiesCollection;
import com.dorvivio.android.common.api.enums.ErrorType;
import com.dorvivio.android.db.Gateway;

/**
 * Asynchronous class responsible for login and performing initial data retrieval.
 */
public class LoginAsyncTask extends AsyncTask<Void, Void, LoginResponse> {
	
	/**
	 * Callback run on the UI thread from onPostExecute before MainViewActivity is started; the
	 * stored reference may be null, so callers may pass none.
	 */
	public interface IOnLoginCompletedListener {
		void loginCompleted();
	}

	private final Context m_context;
	private final Gateway m_gateway;
	/**
	 * Created in onPreExecute and null until then, which is why both onPostExecute and onCancelled
	 * check it before dismissing.
	 */
	private ProgressDialog m_loadingDialog = null;
	private IOnLoginCompletedListener m_loginCompletedListener;
	
	/**
	 * Instantiates a new LoginAsyncTask.
	 * @param context The context in which this class is instantiated.
	 * @param gateway The Gateway to connect to.
	 * @param loginCompleted The listener notified when the login completes.
	 */
	public LoginAsyncTask(Context context, Gateway gateway, final IOnLoginCompletedListener loginCompleted) {
		m_context = context;
		m_gateway = gateway;
		m_loginCompletedListener = loginCompleted;
	}	
	
	// Creates a ProgressDialog to indicate login is in process.
	@Override
    protected void onPreExecute() {
		m_loadingDialog =
				UIUtils.createProgressDialog(m_context, m_context.getString(R.string.login_wait_message), new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// cancel(false) only flags the task and does not interrupt the background
						// thread, so a Login call already running completes and its result is
						// discarded by the isCancelled checks.
						cancel(false);
					}
				});
		m_loadingDialog.show();
	}
	
	@Override
    protected LoginResponse doInBackground(Void... nothing) {
		
		LoginResponse resp = null;
		
		// Cancellation is checked both before and after the network call, so a cancel arriving at
		// either point makes the task return null.
		if (isCancelled()) {
			resp = null;
		} else {
			try {
				CommonUtils.debug("[LoginAsyncTask.doInBackground] Trying to login to: " + m_gateway.getGatewayAddress() + ":" + m_gateway.getGatewayPort());		
				
				// The scheme is always plain http, and the port follows the address after a colon
				// with no path appended.
				String endPointUrl = "http://" + m_gateway.getGatewayAddress() + ":" + m_gateway.getGatewayPort();
				resp = DorviVioSystemManager.Login(m_gateway.getUsername(), m_gateway.getPassword(), m_context, endPointUrl);
			} catch (Exception e) {
				// Any exception is logged and swallowed, leaving resp null, which onPostExecute
				// treats as a failed login.
				CommonUtils.dumpException(e, "Exception was caught while trying to login");
			}
			
			if (isCancelled()) {
				resp = null;
			}
		}
		
		return resp;
	}
	
	// Dismisses the login progress dialog. Moves to the next activity,
	// which shows a list of Cameras to choose from.
	@Override
	protected void onPostExecute(LoginResponse response) {
        super.onPostExecute(response);
        
        if (m_loadingDialog != null) {
        	m_loadingDialog.dismiss();
        }

        // Failure means a null response or any ErrorType other than None; the failure alert is
        // suppressed when the task has been cancelled.
        if ((response == null || !response.getErrorType().equals(ErrorType.None)) && !this.isCancelled()) {
        	// Display a dialog to the user in case of a login failure.
        	CommonUtils.error("Got a null login response.");
        	UIUtils.createAlertDialog(m_context, m_context.getString(R.string.login_failed_general), null, null,
				m_context.getString(R.string.ok_button_title), null).show();
        } else {
        	// The login succeeded or the task was cancelled: notify the listener
        	if(m_loginCompletedListener != null) {
        		m_loginCompletedListener.loginCompleted();
        	}        	
        	
        	// start the MainViewActivity
        	startMainActivity(response);
        }
	}
	
	// in case the task was cancelled, hide the wait dialog
	@Override
    protected void onCancelled(LoginResponse result) {
        super.onCancelled(result);
        
        if (m_loadingDialog != null) {
        	m_loadingDialog.dismiss();
        }
    }
	
	// start the MainViewActivity with a list of cameras to choose from
	private void startMainActivity(LoginResponse loginResponse) {
		// The receiving activity must read the extras back with these same keys: "Cameras",
		// "Configuration", "Sites" and "System" as literals, and the session under
		// Consts.LOGGED_IN_SESSION_INFO_BUNDLE_KEY.
		Intent newIntent = new Intent(m_context, MainViewActivity.class);

		CameraEntitiesCollection cameras = loginResponse.getCameras();
		newIntent.putExtra("Cameras", cameras);

		MiddlewareConfigurationEntity config = loginResponse.getConfiguration();
		newIntent.putExtra("Configuration", config);

		SessionInfoEntity session = loginResponse.getSession();
		newIntent.putExtra(Consts.LOGGED_IN_SESSION_INFO_BUNDLE_KEY, session);

		SiteEntitiesCollection sites = loginResponse.getSites();
		newIntent.putExtra("Sites", sites);

		ISystem system = loginResponse.getSystem();
		newIntent.putExtra("System", system);
		
		m_context.startActivity(newIntent);
	}
}
