/*
 * Drives a login screen: it fills the user name, password and host fields from saved settings or
 * from a link the app was opened with, runs the login on a background task, and on success starts
 * the subclass's logged-in activity with the login results attached. onResume parses the launching
 * intent through CustomUrlParser into a field that the success handler later reads to add
 * auto-play extras. The login button saves the fields through the SettingsHelper and then starts a
 * LoginAsyncTask, whose onPreExecute shows the progress dialog and reads the fields, whose
 * doInBackground calls the system manager, and whose onPostExecute either posts the response to
 * loggedInHandler or shows the error dialog. Subclasses supply the app name, settings helper,
 * logged-in intent and error text.
 */
package com.dorvivio.android.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dorvivio.android.R;
import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.SettingsHelper;
import com.dorvivio.android.common.UIUtils;
import com.dorvivio.android.common.api.Responses.LoginResponse;
import com.dorvivio.android.common.api.System.DorviVioSystemManager;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntitiesCollection;
import com.dorvivio.android.common.api.entities.MiddlewareConfigurationEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.api.entities.SiteEntitiesCollection;
import com.dorvivio.android.common.api.enums.ErrorType;
import com.dorvivio.android.common.encryption.EncryptionHelper;

import java.util.UUID;

/**
 * Also acts as the cancel listener of the progress dialog, so cancelling that dialog reaches
 * onCancel and stops the running login task.
 */
public abstract class LoginActivity extends Activity implements DialogInterface.OnCancelListener{
	
	private CheckBox m_checkBoxRememberDetails;
	/**
	 * Holds the most recent task started by doLogin; onCancel and loggedInHandler cancel it, so it
	 * must be set before the progress dialog can appear, which holds because only the task's
	 * onPreExecute shows that dialog.
	 */
	private LoginAsyncTask m_LoginTask;
	/**
	 * Managed-dialog ids for showDialog and onCreateDialog; the progress dialog is removed after
	 * every attempt so it is rebuilt each time, while the error dialog is built on first use and
	 * then reused.
	 */
	private int LOGIN_PROGRESS_DIALOG_ID = 0;
	private int LOGIN_ERROR_DIALOG_ID = 1;
	private SettingsHelper m_SettingsHelper;
	/**
	 * Rebuilt from the launching intent on every onResume; null when the app was not opened from a
	 * link or the link failed to parse, and read by loggedInHandler to decide whether to add
	 * auto-play extras.
	 */
	private CustomUrlParser.CustomUrlParameters m_customUrlParameters = null;
	// True while the host field shows the address an outside link gave, which is not saved as the user's host.
	private boolean m_hostFromCustomUrl = false;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else so every later log line in this class uses the subclass's app
        // name as its tag.
        CommonUtils.TAG = getAppName();

        // init the settings helper
        m_SettingsHelper = initSettingsHelper();

        // set activity content view
        setContentView(R.layout.login);
        
        // load the checkbox for remember credentials
        m_checkBoxRememberDetails = (CheckBox) findViewById(R.id.checkBoxRemember);
        
        // load the login button
        ImageButton loginButton = (ImageButton) findViewById(R.id.login_button);
        
        // add a click handler for the button
        loginButton.setOnClickListener(new View.OnClickListener() {
    		
    		// handles a click on the login button
    		public void onClick(View v) {
    			
    			// handle the remembered login credentials
    			handleRememberedLoginCredentials();

    			// perform the regular login (null => no custom URL parameters)
    			doLogin(null);
    		}
    	});
    }

	/**
	 * Each call builds a new task, since an AsyncTask can only be executed once; the parameters go
	 * to the task's own field, not to the activity field of the same name.
	 */
	private void doLogin(CustomUrlParser.CustomUrlParameters parameters) {
		
		// instantiate a new login task
		m_LoginTask = new LoginAsyncTask(parameters);
		
		// run the login task
		m_LoginTask.execute();
	}
	
	/**
	 * Returns the trimmed contents of the user name field, matching how the login task and the
	 * save step read it.
	 */
	protected String getUsername() {
		
		// get the user name entry field
		EditText usernameEditText = (EditText)findViewById(R.id.EditTextUserName);
		
		// get the user name
		return usernameEditText.getText().toString().trim();
	}
    
    protected abstract Intent getLoggedInIntent();
    
    protected abstract String getLoginErrorMessage();
    
    /**
     * Writes the current fields into settings: the host unless it came from a link, the checkbox
     * state, and either the user name with the encrypted password or empty values for both. Runs
     * on every login click and on every onPause.
     */
    private void handleRememberedLoginCredentials() {
            	
    	// get references to the login edit text fields
		EditText usernameEditText = (EditText)findViewById(R.id.EditTextUserName);
		EditText passwordEditText = (EditText)findViewById(R.id.EditTextPassword);
		EditText hostEditText = (EditText)findViewById(R.id.EditTextHost);
		
		// get the username and password from the edit fields
		String username = usernameEditText.getText().toString().trim();
		String plainTextPassword = passwordEditText.getText().toString().trim();
		String host = hostEditText.getText().toString().trim();
		
		// set the new host value to be saved, unless it came from an outside link
		if (!m_hostFromCustomUrl) {
			m_SettingsHelper.setHost(host);
		}
		
		// set the remember credentials enabled value to be saved
		m_SettingsHelper.setRememberCredentialsEnabled(m_checkBoxRememberDetails.isChecked());
		
		// check if credentials should be remembered
    	if(m_checkBoxRememberDetails.isChecked()) {
    		
    		// update the username value to be saved
    		m_SettingsHelper.setRememberedUserName(username);
    		
    		// A failed encryption stores an empty string, which onResume treats as no saved
    		// password and so leaves the password field blank instead of trying to decrypt.
    		String encryptedPassword;
			try {
				
				// encrypt the password
				encryptedPassword = EncryptionHelper.encryptUserPassword(plainTextPassword);
			} catch (Exception e) {
				
				Log.e(CommonUtils.TAG, "[LoginActivity.tryLogin] Failed to encrypt user password. Password will not be remembered.", e);
				
				// if the password encryption fails no password will be remembered
				encryptedPassword = "";
			}
			
			// set the password value to be saved
            m_SettingsHelper.setRememberedPassword(encryptedPassword);
    	}
    	else {
    		
    		// clear the login credentials
    		m_SettingsHelper.setRememberedUserName("");
        	m_SettingsHelper.setRememberedPassword("");
    	}
    }
    
    /**
     * Created as a field, so it binds to the looper of the thread constructing the activity, the
     * UI thread; because onPostExecute posts rather than calls it, this runs after the progress
     * dialog has been removed in that method's finally block.
     */
    private Handler loggedInHandler = new Handler() {
        public void handleMessage(Message msg) {
        	
        	Intent intent = getLoggedInIntent();
   
			// msg.obj is always a LoginResponse here, since onPostExecute only posts a response
			// whose error type is None.
			LoginResponse loginResponse = (LoginResponse)msg.obj;
			CameraEntitiesCollection cameraEntitiesCollection = loginResponse.getCameras();
			
			intent.putExtra("Cameras", cameraEntitiesCollection);
		
			MiddlewareConfigurationEntity configEntity = loginResponse.getConfiguration();
			intent.putExtra("Configuration", configEntity);
			
			SessionInfoEntity sessionInfo = loginResponse.getSession();
			intent.putExtra(Consts.LOGGED_IN_SESSION_INFO_BUNDLE_KEY, sessionInfo);

			SiteEntitiesCollection sites = loginResponse.getSites();
			intent.putExtra("Sites", sites);

			ISystem system = loginResponse.getSystem();
			intent.putExtra("System", system);
			
			// Uses the activity's link parameters from onResume, not the task's, so a link can
			// request auto-play even for a login started by the button.
			if (m_customUrlParameters != null) {

				// Make sure that the scene exists in the system's response
				if (loginResponse.getCameras().getCameraById(m_customUrlParameters.getSceneId()) != null){
					
					// Add the custom URL related parameters
					intent.putExtra(Consts.AUTO_PLAY_SCENE_ID_BUNDLE_KEY, m_customUrlParameters.getSceneId().toString());
					// sceneid is mandatory in CustomUrlParser.parse, so when parameters exist the
					// scene id is never null; the start time is passed as the parsed long.
					intent.putExtra(Consts.AUTO_PLAY_START_TIME_BUNDLE_KEY, m_customUrlParameters.getStartTime());
					
				} else {

					CommonUtils.warn("SceneId: " + m_customUrlParameters.getSceneId() + " is not part of the system.");
				}
			}
			
			// cancel(false) does not interrupt; the task has already finished by the time this
			// message is handled.
			m_LoginTask.cancel(false);
        	startActivity(intent);            	
		}
  	};
	    
   	/**
   	 * Copies the login inputs from the views on the UI thread in onPreExecute, so doInBackground
   	 * never touches a view; its result is kept in loginResponse rather than returned.
   	 */
   	private class LoginAsyncTask extends AsyncTask<Void, Void, Void> {
   		
   			/**
   			 * Shadows the activity field of the same name; when null, onPreExecute takes the host
   			 * from the host field.
   			 */
   			private final CustomUrlParser.CustomUrlParameters m_customUrlParameters;
	    	private LoginResponse loginResponse = null;
	    	private String username;
	    	private String password;
	    	private String host;
	    	
	    	public LoginAsyncTask(CustomUrlParser.CustomUrlParameters customUrlParameters) {
				this.m_customUrlParameters = customUrlParameters;
			}

			// runs before calling the actual web service
	    	@Override
	    	protected void onPreExecute() {
	    		
	    		showDialog(LOGIN_PROGRESS_DIALOG_ID);

	    		EditText usernameEditText = (EditText)findViewById(R.id.EditTextUserName);    
	    		EditText passwordEditText = (EditText)findViewById(R.id.EditTextPassword);
	    		
	    		// get username and password
	    		username = usernameEditText.getText().toString().trim();
				password = passwordEditText.getText().toString().trim();
				
				boolean gotHostFromCustomUrl = false;
				
				if(m_customUrlParameters != null){
					
					// Prefer with external IP in case it's supplied
					if(m_customUrlParameters.getExternalIP() != null && !m_customUrlParameters.getExternalIP().isEmpty()){
						
						host = m_customUrlParameters.getExternalIP() + ":" + m_customUrlParameters.getPort();
						gotHostFromCustomUrl = true;
						
					// Fallback to the network address if it exists
					} else if (m_customUrlParameters.getNetworkAddress() != null && !m_customUrlParameters.getNetworkAddress().isEmpty()){
						
						host = m_customUrlParameters.getNetworkAddress() + ":" + m_customUrlParameters.getPort();
						gotHostFromCustomUrl = true;
					}
				}
				
				if(!gotHostFromCustomUrl){
					
					// Use the last host entered in the text field
					EditText hostEditText = (EditText)findViewById(R.id.EditTextHost);
					host = hostEditText.getText().toString().trim();
				}
	    	}

	    	// called in background (non UI thread) to perform a specific task
	    	@Override
	    	protected Void doInBackground(Void... voids) {
	    			    		
				// Any failure is only logged, leaving loginResponse null, which onPostExecute then
				// reports with the error dialog.
				try {
					
					Log.d(CommonUtils.TAG,"[LoginActivity.LoginAsyncTask.doInBackground] Trying to Login");

					loginResponse = DorviVioSystemManager.Login(username, password, LoginActivity.this, host);
				} 
				catch (Exception e) {
					
					Log.e(CommonUtils.TAG,"[LoginActivity.LoginAsyncTask.doInBackground] Exception while trying to login", e);
				}
				
				return null;
	    	}
	    	
            // called in UI thread, after doInBackground
		    protected void onPostExecute(Void paramVoid) {
		    	
	    		try {
	    			
					// Both a null response and any error type other than None count as failure.
					if (loginResponse!= null && loginResponse.getErrorType().equals(ErrorType.None)) {
												
						Message myMessage=new Message();
						myMessage.obj= loginResponse;
						
			        	loggedInHandler.sendMessage(myMessage);
					}
					else {
						
						// If the user cancelled, no error dialog is shown for the aborted attempt.
						if (!isCancelled())
						{	
							showDialog(LOGIN_ERROR_DIALOG_ID);
						}
					}
				} 
	    		catch (Exception e) {
	    			
					Log.e(CommonUtils.TAG,"[LoginActivity.LoginAsyncTask.onPostExecute] Exception while trying to login", e);
					
					if (!isCancelled())
					{	
						showDialog(LOGIN_ERROR_DIALOG_ID);
					}
				}
	    		finally {

	    			// Runs on success, failure and exception alike, so the progress dialog never
	    			// stays open after onPostExecute.
	    			removeDialog(LOGIN_PROGRESS_DIALOG_ID);
				}
			}
   	}
   	
    @Override
    protected void onResume() {
    	
    	super.onResume();
    	
    	// Read on every resume, so the same link data from the intent is applied again each time
    	// the screen returns.
    	m_customUrlParameters = GetCustomUrlProperties();
    	
    	// get references to the login detail fields
		EditText usernameEditText = (EditText)findViewById(R.id.EditTextUserName);
		EditText passwordEditText = (EditText)findViewById(R.id.EditTextPassword);
		EditText hostEditText = (EditText)findViewById(R.id.EditTextHost);
		
		// True only when remembered credentials are enabled and a non-empty user name was saved;
		// it gates whether link data may replace the host field.
		boolean autoLoginIsPossible = false;
    	
    	// check if the credentials should be remembered
		boolean isRememberCredentialsEnabled = m_SettingsHelper.getRememberCredentialsEnabled();
    	if(!isRememberCredentialsEnabled)
    	{
    		// clear the username and password fields
    		usernameEditText.setText("");
    		passwordEditText.setText("");
    	}
    	else 
    	{
    		// load the username from local storage
    		String username = m_SettingsHelper.getUserName();
    		
    		String encryptedPassword = m_SettingsHelper.getEncryptedUserPassword();
    		
    		// decrypt the password from storage
    		String plainTextPassword = "";
    		// Only a non-empty stored value is decrypted; a decryption failure leaves the password
    		// field empty instead of stopping the screen.
    		if(!CommonUtils.isNullOrEmpty(encryptedPassword))
    		{
    			try 
    			{
    				// try to decrypt the password from storage 
    				plainTextPassword = EncryptionHelper.decryptUserPassword(encryptedPassword);
				} 
    			catch (Exception e) 
				{
					Log.e(CommonUtils.TAG,"[LoginActivity.onCreate] Failed to decrypt user password.", e);
					
					// failed to decrypt password 
					plainTextPassword = "";
				}
    		}
    		
    		// load the data from local storage into the login detail fields
    		usernameEditText.setText(username);
    		passwordEditText.setText(plainTextPassword);
    		
    		// automatic login needs a saved username
    		autoLoginIsPossible = (username != null && !username.isEmpty());
    	}
	
		// Kept in step with the branch below, so handleRememberedLoginCredentials skips saving a
		// host that the link put in the field.
		m_hostFromCustomUrl = m_customUrlParameters != null && autoLoginIsPossible;
		if(m_customUrlParameters != null && autoLoginIsPossible){
		
			// Prefer with external IP in case it's supplied
			String ip;
			// When the external IP is missing or empty the network address is used even if it is
			// empty, giving a host such as ":8080".
			if (m_customUrlParameters.getExternalIP() != null && !m_customUrlParameters.getExternalIP().isEmpty()){
			
				ip = m_customUrlParameters.getExternalIP();
			
			} else {
				
				// Fallback to the network address if it exists
				ip = m_customUrlParameters.getNetworkAddress();
			}
			
			// Add the port
			String host = ip + ":" + m_customUrlParameters.getPort();
			
			// Add the protocol if none exists
			if(!host.toLowerCase().startsWith("http")){
				
				host = "http://" + host;
			}
			
			// Set the server address field
			hostEditText.setText(host);
			
		} else {
			
			// set the host
			hostEditText.setText(m_SettingsHelper.getHost());

		}
	}

	/**
	 * Returns null for a normal launch or when parsing fails, so a broken link behaves like
	 * opening the app without one.
	 */
	private CustomUrlParser.CustomUrlParameters GetCustomUrlProperties() {
		
		CustomUrlParser.CustomUrlParameters customUrlParameters = null;
		
		Intent intent = getIntent();
		
		if(intent != null && intent.getData() != null){
			
			try {
				
				customUrlParameters = CustomUrlParser.parse(getIntent().getData());
							
			} catch (Exception e) {
			
				CommonUtils.dumpException(e, "Failed to parse custom URL");
			}
			
		} else {
			
			CommonUtils.debug("Application was not opened from a custom URL.");
		}
		
		return customUrlParameters;
	}
    
    @Override
    protected void onPause() {
    	
    	super.onPause();
    	// Saves the fields every time the activity pauses, including when it starts the logged-in
    	// activity, so typed values survive leaving the screen.
    	handleRememberedLoginCredentials();
    }
    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Consuming the back key means back never leaves this screen; other keys follow the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			return true;
		}
		else
			
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
    protected Dialog onCreateDialog(int id) 
    {    
    	Dialog dialog;
        
        // The progress dialog is cancelable and reports cancellation to this activity, which stops
        // the login task in onCancel.
        if (id == LOGIN_PROGRESS_DIALOG_ID)
        {
			ProgressDialog progressDialog = new ProgressDialog(this);
			
			dialog = progressDialog;

            progressDialog.setMessage("Please wait while connecting...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);	            	        
            progressDialog.setOnCancelListener(this);
            
        }
        else if (id == LOGIN_ERROR_DIALOG_ID)
        {
        	// Built once per activity instance while the managed dialog is kept, so
        	// getLoginErrorMessage is read on first use.
        	dialog = UIUtils.createAlertDialog(getLoginErrorMessage(), this);
        }
        else
        {
        	dialog = super.onCreateDialog(id);
        }
        
        return dialog;
    }

	/**
	 * Implementation of the dialog on cancel listener
	 * @param dialogInterface The dialog that was cancelled
	 */
	public void onCancel(DialogInterface dialogInterface) {

		Log.d(CommonUtils.TAG,"[LoginActivity.onCancel] called");
		
		// cancel(true) may interrupt the background call; AsyncTask then skips onPostExecute, so
		// no error dialog or success handler follows.
		m_LoginTask.cancel(true);
	}
    
    /** returns application name
     * @return the name of the application */
    protected abstract String getAppName();

	/** Initializes the settings helper
	 * @return the initialized settings helper */
    protected abstract SettingsHelper initSettingsHelper();
	
	/**
	 * Turns the query string of a launch link into CustomUrlParameters. Every parameter except
	 * externalip is mandatory, so a missing one, a malformed UUID or a non-numeric port or start
	 * time makes parse throw.
	 */
	protected static class CustomUrlParser {
		
		private static final String SYSTEM_ID_PARAMETER_NAME = "systemid";
		private static final String SCENE_ID_PARAMETER_NAME = "sceneid";
		private static final String NETWORK_ADDRESS_PARAMETER_NAME = "networkaddress";
		private static final String EXTERNAL_IP_PARAMETER_NAME = "externalip";
		private static final String PORT_PARAMETER_NAME = "port";
		private static final String START_TIME_PARAMETER_NAME = "starttime";
		
		protected static CustomUrlParameters parse(Uri data) throws Exception {
			
			UUID systemId = getUUIDParameterValue(data, SYSTEM_ID_PARAMETER_NAME, true);
			UUID sceneId = getUUIDParameterValue(data, SCENE_ID_PARAMETER_NAME, true);
			String externalIP = getStringParameterValue(data, EXTERNAL_IP_PARAMETER_NAME, false);
			String networkAddress = getStringParameterValue(data, NETWORK_ADDRESS_PARAMETER_NAME, true);
			// Port and start time are mandatory, so they are never null here and unboxing into the
			// int and long constructor parameters cannot fail on null.
			Integer port = getIntegerParameterValue(data, PORT_PARAMETER_NAME, true);
			Long startTime = getLongParameterValue(data, START_TIME_PARAMETER_NAME, true);
			
			return new CustomUrlParameters(systemId, sceneId, networkAddress, externalIP, port, startTime);
		}
		
		private static UUID getUUIDParameterValue(Uri data, String parameterName, boolean mandatory) throws Exception {
			
			String parameterValueStr = getParameterValue(data, parameterName, mandatory);
			
			// UUID.fromString throws IllegalArgumentException for text that is not a UUID, and
			// that propagates out of parse.
			return parameterValueStr == null ? null : UUID.fromString(parameterValueStr);
		}
		
		private static String getStringParameterValue(Uri data, String parameterName, boolean mandatory) throws Exception {
			
			return getParameterValue(data, parameterName, mandatory);
		}
		
		private static Integer getIntegerParameterValue(Uri data, String parameterName, boolean mandatory) throws Exception {
			
			String parameterValueStr = getParameterValue(data, parameterName, mandatory);
			
			// parseInt throws NumberFormatException for non-numeric text, for example "port=abc",
			// which GetCustomUrlProperties catches and logs.
			return parameterValueStr == null ? null : Integer.parseInt(parameterValueStr);
		}
		
		private static Long getLongParameterValue(Uri data, String parameterName, boolean mandatory) throws Exception {
			
			String parameterValueStr = getParameterValue(data, parameterName, mandatory);
			
			return parameterValueStr == null ? null : Long.parseLong(parameterValueStr);
		}
		
		private static String getParameterValue(Uri data, String parameterName, boolean mandatory) throws Exception {
	
			String parameterValueStr = data.getQueryParameter(parameterName);
			
			// Only an absent parameter counts as missing; a parameter given with an empty value
			// passes this check and is returned as an empty string.
			if(parameterValueStr == null && mandatory){
				
				throw new Exception("Parameter " + parameterName + " is missing.");
			}
			
			return parameterValueStr;
		}
	
		/**
		 * Holds the parsed link values as set in the constructor; no setters exist, so the values
		 * stay as parsed for the life of the object.
		 */
		protected static class CustomUrlParameters{
			
			private UUID m_systemId;
			private UUID m_sceneId;
			private String m_networkAddress;
			private String m_externalIP;
			private int m_port;
			private long m_startTime;
			
			public CustomUrlParameters(UUID systemId, UUID sceneId, String networkAddress, String externalIP, int port, long startTime) {
				
				this.m_systemId = systemId;
				this.m_sceneId = sceneId;
				this.m_networkAddress = networkAddress;
				this.m_externalIP = externalIP;
				this.m_port = port;
				this.m_startTime = startTime;
			}
	
			public UUID getSystemId() {
				
				return m_systemId;
			}
	
			public UUID getSceneId() {
				
				return m_sceneId;
			}
	
			public String getNetworkAddress() {
				
				return m_networkAddress;
			}
	
			public String getExternalIP() {
				
				return m_externalIP;
			}
	
			public int getPort() {
				
				return m_port;
			}
			
			public long getStartTime() {
				
				return m_startTime;
			}
		}
	}
}
