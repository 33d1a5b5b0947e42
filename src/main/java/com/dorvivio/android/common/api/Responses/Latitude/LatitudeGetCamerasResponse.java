/*
 * Collects the cameras in a Latitude get-cameras reply body into m_cameras, one CameraEntity per
 * matching Camera element.
 */
package com.dorvivio.android.common.api.Responses.Latitude;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.Responses.GetCamerasResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;

import org.xml.sax.Attributes;

public class LatitudeGetCamerasResponse extends GetCamerasResponse {

	public LatitudeGetCamerasResponse(String responseString, ISystem system) 
	{
		super(responseString, system);
	}
	
	@Override
    protected void parseResponseBody(String responseBody)
    {
    	RootElement root = new RootElement(Body);
    	Element elCameras = root.getChild(Cameras);
    		// Only Camera elements nested exactly as Body, then Cameras, then Camera are matched.
    		// A Camera placed directly under Body is ignored.
    		Element elCamera = elCameras.getChild(Camera);
    	elCamera.setStartElementListener(new StartElementListener() {
    		@Override
    		public void start(Attributes atts) {
    			// Entries are appended in document order, and each one gets the system passed to
    			// the constructor.
    			m_cameras.add(new CameraEntity(atts, m_system));
    		}
    	});
    	
    	try
    	{
    		Xml.parse(responseBody, root.getContentHandler());
    	}
    	catch (Exception e)
    	{
    		// Errors are logged, not thrown. Cameras added before the failure stay in m_cameras,
    		// so the list may be partial.
    		Log.e(CommonUtils.TAG, "[GetCamerasResponse.parseResponseBody] parseResponseBody Error: ", e);
    	}
    }
}
