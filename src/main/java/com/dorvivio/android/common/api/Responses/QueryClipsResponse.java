/*
 * Base for clip-query replies. It supplies the Body, Clips and Clip element names and an empty
 * m_Clips for a subclass's parseResponseBody to fill, and it keeps the camera the query concerned.
 */
package com.dorvivio.android.common.api.Responses;

import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.ClipEntitiesCollection;

public abstract class QueryClipsResponse extends SystemResponse { 

	protected static final String Body = "Body";
	
	protected static final String Clips = "Clips";
	protected static final String Clip = "Clip";
	
	protected ClipEntitiesCollection m_Clips = new ClipEntitiesCollection();
	protected CameraEntity m_Camera;
	
	public QueryClipsResponse(CameraEntity cam, String responseString) { 
		super(responseString);
		// The camera is stored at construction, before any parsing, so a subclass's parser can use
		// it.
		m_Camera = cam;
	}
	
	public ClipEntitiesCollection getClips() { return m_Clips; }
	
	@Override
	protected abstract void parseResponseBody(String responseBody);
}
