/*
 * Reports a latitude and longitude for a session with one HTTP GET. The URL uses the stored
 * session's server address and id rather than a camera's session. A non-empty reply is parsed into
 * an EmptyBodyResponse; otherwise null is returned.
 */
package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Responses.EmptyBodyResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

/**
 * This class encapsulates the /ReportLocation API call
 *
 */
public class ReportLocationRequest {
	private SessionInfoEntity m_sessionInfo;
	private double m_latitude;
	private double m_longitude;

	public ReportLocationRequest(SessionInfoEntity sessionInfo, double latitude, double longitude) {
		m_sessionInfo = sessionInfo;
		m_latitude = latitude;
		m_longitude = longitude;
	}
	
	/**
	 * Longitude comes before latitude in the query. Double.toString gives forms like 12.5, or
	 * scientific notation such as 1.0E-4 for very small or very large magnitudes.
	 */
	private String buildRequestUrl() {
		return m_sessionInfo.getServerAddress() + "/ReportLocation?SessionId=" + m_sessionInfo.getSessionId().toString() + "&Longitude=" 
				+ Double.toString(m_longitude) + "&Latitude=" + Double.toString(m_latitude);
	}
	
	public EmptyBodyResponse performRequest(IResponseParser responseParser, ISystem system) {
		EmptyBodyResponse emptyBodyResponse = null;
		String responseString = HttpWebRequest.sendGet(buildRequestUrl());
		
		if (responseString != null && responseString.length() > 0) {
			emptyBodyResponse = new EmptyBodyResponse(responseString);
			emptyBodyResponse.parseXmlResponse(responseParser);
		}
		
		return emptyBodyResponse;
	}
}
