package com.dorvivio.android.common.api.Requests;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.LoginResponse;
import com.dorvivio.android.common.api.System.ISystem;

import java.util.UUID;

/**
 * This class is abstract container with data and methods for a /Login API call
 *
 */
public abstract class LoginRequest {
	protected String m_username;
	protected String m_password;
	protected double m_latitude;
	protected double m_longitude;
	protected String m_deviceId;
	
	/**
	 * Constructor for LoginRequest
	 * @param username
	 *            - The user's username
	 * @param password
	 *            - The user's password
	 */
	public LoginRequest(String username, String password, Context context)
	{
		m_username = username;
		m_password = password;
		// Coordinates start at 0.0. Only subclasses can set other values.
		m_longitude = 0.0;
		m_latitude = 0.0;
		
		// The context must be non-null.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null, for example on devices without telephony.
		m_deviceId = tm.getDeviceId();
		
		if (m_deviceId == null)
		{
			Log.w(CommonUtils.TAG, "[LoginRequest.LoginRequest] Could not acquire"
					+ " a valid deviceID from the device."
					+ " Generating deviceId...");
			
			// The fallback is a new random UUID each time a LoginRequest is built. Two logins from
			// the same device can therefore send different IDs.
			m_deviceId = UUID.randomUUID().toString();
		}
	}
	
	/**
	 * Builds the url for /Login
	 * @param serverAddress
	 * @return The fully qualified URL for the request.
	 */
	protected abstract String buildRequestUrl(String serverAddress);

	public abstract LoginResponse performRequest(String serverAddress, IResponseParser responseParser, ISystem system);
}
