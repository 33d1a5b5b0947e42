/*
 * Reads a single camera from a Latitude get-camera reply body, building a CameraEntity from a
 * Camera element's attributes and the system given at construction.
 */
package com.dorvivio.android.common.api.Responses.Latitude;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.Responses.GetCameraResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;

import org.xml.sax.Attributes;

public class LatitudeGetCameraResponse extends GetCameraResponse 
{

	public LatitudeGetCameraResponse(String responseString, ISystem system) 
	{
		super(responseString, system);
	}
	
	@Override
    protected void parseResponseBody(String responseBody)
    {
    	// Camera is registered as a direct child of the Body root, so a Camera nested deeper, such
    	// as inside a Cameras wrapper, is not matched.
    	RootElement root = new RootElement(Body);
    	Element elCamera = root.getChild(Camera);
    		elCamera.setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes atts) {
					// Each matching element replaces m_camera, so if the body holds several, the
					// last one wins.
					m_camera = new CameraEntity(atts, m_system);	
				}   		
    		});
    	
		try 
    	{
    		Xml.parse(responseBody, root.getContentHandler());
    	} 
    	catch (Exception e) 
    	{
    		// Errors are only logged, and m_camera keeps whatever it held when the failure
    		// occurred.
    		Log.e(CommonUtils.TAG, "[GetCameraResponse.parseResponseBody] Error: ", e);
    	}
    }

}
