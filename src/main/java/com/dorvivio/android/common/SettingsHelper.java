package com.dorvivio.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorvivio.android.common.upgrade.IApplicationUpgradeHandler;

/**
 * General settings for the application, stored in the default shared preferences
 */
public class SettingsHelper 
{
	//region Constants
	private static final String APPLICATION_VERSION_CODE_IN_LAST_RUN = "application_version_code_in_last_run";	
	//endregion
		
	//region Private Members
    private static final String DEVICE_ID_KEY = "generated_id";
    private static final String REMEMBER_CREDENTIALS_ENABLED_KEY = "remember_credentials_enabled";    
    private static final String USER_NAME_KEY = "user_name";
    private static final String ENCRYPTED_USER_PASSWORD_KEY = "encrypted_user_password";
    private static final String HOST_KEY = "host";

    /**
     * Null until init runs. Every accessor dereferences it, so init must be called before any
     * other method here.
     */
    protected static SharedPreferences m_SharedPreferences;
    //endregion    

	//region Public Static Methods
    public static void init(Context context)
    {
    	m_SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    	if (null == m_SharedPreferences)
    		Log.e(Consts.LOG_TAG, "Failed to load preferences.");
    }

	/**
	 * The first call stores a hex timestamp, e.g. 1000 ms becomes "3e8". Later calls and later
	 * runs return that same stored value.
	 */
	public static String getDeviceID()
	{
		if (!hasDeviceID())
		{
			//Generate it and store it
			String currentTimeStr = Long.toHexString(System.currentTimeMillis());
	        SettingsHelper.setDeviceID(currentTimeStr);
	        CommonUtils.info("Setting device ID manually to: " + currentTimeStr);
		}
		
		String deviceID = m_SharedPreferences.getString(DEVICE_ID_KEY, "");
		CommonUtils.debug("SettingsHelper returned device ID: " + deviceID); 
		
		// An empty string is the absent marker, matching hasDeviceID. The method returns null only
		// if the stored value is still empty after generation.
		if (deviceID.equals(""))
		{
			CommonUtils.error("Failed getting device ID");
			deviceID = null;
		}
			
		return deviceID;
	}
	
	public static boolean hasDeviceID()
	{
		String deviceID = m_SharedPreferences.getString(DEVICE_ID_KEY, "");
		return !deviceID.equals("");
	}
	
	private static void setDeviceID(String deviceID)
	{
		SharedPreferences.Editor editor = m_SharedPreferences.edit();
		editor.putString(DEVICE_ID_KEY, deviceID);
		// commit writes synchronously, so the value is persisted before the method returns.
		editor.commit();
	}
			
	/**
	 * Gets application version code
	 * @param context
	 * @return on success return application version code. On failure, return 0;
	 */
	public static int getApplicationVersionCode(Context context)
	{
		int versionCode = 0;
		
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			CommonUtils.dumpException(e, "Error while trying to get application version code. returning with 0");
		}
		
		return versionCode;
	}
	
	/**
	 * Gets application version name
	 * @param context
	 * @return on success return application version name. On failure, return empty string;
	 */
	public static String getApplicationVersionName(Context context)
	{
		String versionName = "";
		
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The manifest may leave versionName unset, so this can still return null even when
			// the lookup succeeds.
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			CommonUtils.dumpException(e, "Error while trying to get application version name. returning with empty string");
		}
		
		return versionName;
	}
	
	/**
	 * Call once per launch after init. The new version is stored before the handler runs, so a
	 * handler failure does not repeat for the same version.
	 */
	public static void ApplicationStarted(Context context, IApplicationUpgradeHandler upgradeHandler)
	{
		// 0 means never recorded, as on a first install. It is also what getApplicationVersionCode
		// returns on failure.
		int previousRunVersionCode = m_SharedPreferences.getInt(APPLICATION_VERSION_CODE_IN_LAST_RUN, 0);
		
		int currentVersionCode = getApplicationVersionCode(context);
		
		SharedPreferences.Editor editor = m_SharedPreferences.edit();
		editor.putInt(APPLICATION_VERSION_CODE_IN_LAST_RUN, currentVersionCode);
		editor.commit();

		//Handle post upgrade actions, regardless if this is an upgrade or not (the handler will be aware of that)
		upgradeHandler.handlePostUpgrade(previousRunVersionCode, currentVersionCode);		
	}

    
    /**
     * Indicates if user chose to remember credentials or not
     */
	public static boolean getRememberCredentialsEnabled()
	{
		// Defaults to true when the user has never chosen.
		return m_SharedPreferences.getBoolean(REMEMBER_CREDENTIALS_ENABLED_KEY, true);
	}
	
	/**
	 * Sets if users chose to remember credentials
	 * @param isEnabled
	 */
	public static void setRememberCredentialsEnabled(boolean isEnabled)
	{
		SharedPreferences.Editor editor = m_SharedPreferences.edit();
		editor.putBoolean(REMEMBER_CREDENTIALS_ENABLED_KEY, isEnabled);
		editor.commit();
	}
	
	/**
	 * Gets remembered user name, if exists. returns "Admin" if doesn't exist
	 */
	public static String getUserName()	
	{
		return m_SharedPreferences.getString(USER_NAME_KEY, "Admin");
	}
	
	public static void setRememberedUserName(String userName)
	{
		SharedPreferences.Editor editor = m_SharedPreferences.edit();
		editor.putString(USER_NAME_KEY, userName);
		editor.commit();
	}
	
	/**
	 * Gets remembered password, if exists. returns empty string if doesn't exist
	 */
	public static String getEncryptedUserPassword()
	{
		return m_SharedPreferences.getString(ENCRYPTED_USER_PASSWORD_KEY, "");
	}
	
	public static void setRememberedPassword(String encryptedPassword)
	{
		SharedPreferences.Editor editor = m_SharedPreferences.edit();
		editor.putString(ENCRYPTED_USER_PASSWORD_KEY, encryptedPassword);
		editor.commit();
	}
	
	/**
	 * Gets stored host, if exists. returns the demo server host if doesn't exist
	 */
	public static String getHost()
	{
		//Default is demo mode server
		return m_SharedPreferences.getString(HOST_KEY, "http://demo-server.example:1116");
	}
	
	public static void setHost(String host)
	{
		SharedPreferences.Editor editor = m_SharedPreferences.edit();
		editor.putString(HOST_KEY, host);
		editor.commit();
	}

	//endregion
	
}
