/*
 * Base for live-start replies. Subclasses parse the body and define how getLiveStreamUrl produces
 * its result, while getStreamStatus just returns m_streamStatus.
 */
package com.dorvivio.android.common.api.Responses;

public abstract class StartLiveResponse extends SystemResponse {
	
	
	protected String m_liveStreamUrl;
	protected String m_streamStatus;
	
	public StartLiveResponse(String responseString) { 
		super(responseString); 
	}
	
	public abstract String getLiveStreamUrl();
	
	public String getStreamStatus() { return m_streamStatus; }
	
	@Override
	protected abstract void parseResponseBody(String responseBody);
}
