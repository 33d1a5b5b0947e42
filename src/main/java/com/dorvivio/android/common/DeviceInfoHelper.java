/*
 * Reports the device make, model and an identifier. getDeviceID prefers the system ANDROID_ID and
 * otherwise falls back to SettingsHelper.getDeviceID. That method stores a hex string of the
 * current time in milliseconds the first time it is needed, so SettingsHelper.init must have run
 * before a fallback happens.
 */
package com.dorvivio.android.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfoHelper {
	//region Constants
	//Some devices share this same android id, so such devices get a generated id instead
	private static final String BLACK_LIST_DEVICES_ANDROID_ID = "9774d56d682e549c";
	//endregion
	
	//region Static Methods
	public static String getManufacturer()
	{
		return Build.MANUFACTURER;
	}
	
	public static String getModel()
	{
		return Build.MODEL;
	}
	
	public static String getDeviceID(Context context)
	{
		String deviceId = null;
		boolean workaroundRequired = false;
        try 
        {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            
            if (null != deviceId)
            	CommonUtils.debug("Got the following deviceId from device: " + deviceId);
            
            // A null, empty or blacklisted ID is handled the same way as a failed lookup.
            if (null == deviceId || deviceId.length() == 0 || deviceId.equals(BLACK_LIST_DEVICES_ANDROID_ID))
            	workaroundRequired = true;
        } 
        catch (Exception e) 
        {
        	CommonUtils.warn("Failed getting ANDROID_ID from device: " + e);
        	workaroundRequired = true;
        }
        
        if (workaroundRequired)
        {        	
        	CommonUtils.warn("Got null device ID from device. Using SettingsHelper.");
        	// Returns null if the stored ID is still empty.
        	deviceId = SettingsHelper.getDeviceID();
        }
    
        return deviceId;
	}
	//endregion
}
