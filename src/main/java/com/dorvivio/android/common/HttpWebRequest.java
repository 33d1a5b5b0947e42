/*
 * Sends blocking HTTP GET requests with the Apache DefaultHttpClient and returns the response body
 * as a string. Any exception is logged and turned into a null return. This includes the exception
 * that BasicResponseHandler throws for a status of 300 or above.
 */
package com.dorvivio.android.common;

import android.util.Base64;
import android.util.Log;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HttpWebRequest 
{
	//region Constants
	private static final int HTTP_SO_TIMEOUT_MS = 5000;
	//endregion

	//region Public Methods
	public static String sendGet(String url)
    {
		String response = null;
		try 
		{
			Log.i(CommonUtils.TAG, "[HttpWebRequest.sendGet] url: " + url);
	    	DefaultHttpClient httpClient = new DefaultHttpClient();
	    	HttpGet httpget = new HttpGet(url);
	    	// Sets a 5-second socket read timeout. sendGetWithAuth sets none, so the client
	    	// defaults apply there.
	    	httpget.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, HTTP_SO_TIMEOUT_MS);
	    	ResponseHandler<String> responseHandler = new BasicResponseHandler();	    	
	    	response = httpClient.execute(httpget, responseHandler);		
		} 
		catch (Exception e) 
		{
			Log.e(CommonUtils.TAG, "[HttpWebRequest.sendGet] Error: " + e);
		}
    	
    	return response;
    }
	
	public static String sendGetWithAuth(String url, String userName, String password)
    {
		String response = null;
		try 
		{
	    	DefaultHttpClient httpClient = new DefaultHttpClient();
	    	HttpGet httpget = new HttpGet(url);
	    	// Adds HTTP Basic authentication built by getB64Auth.
	    	httpget.setHeader("Authorization", getB64Auth(userName, password));
	    	ResponseHandler<String> responseHandler = new BasicResponseHandler();	    	
	    	response = httpClient.execute(httpget, responseHandler);		
		} 
		catch (Exception e) 
		{
			Log.e(CommonUtils.TAG, "[HttpWebRequest.sendGetWithAuth] Error: " + e);
		}
    	
    	return response;
    }
	//endregion
	
	//region Private Static Methods
	private static String getB64Auth (String user, String pass) 
    {  
		String source = user + ":" + pass;  
		// NO_WRAP keeps the header on one line; for example, user "a" and password "b" give "Basic
		// YTpi". The bytes come from the platform default charset.
		return "Basic " + Base64.encodeToString(source.getBytes(), Base64.NO_WRAP);  
    } 
	//endregion

}
