/*
 * Holds what a login reply yields: the cameras, sites and configuration read from the body, plus
 * session info and a system attached afterwards. Subclasses implement parseResponseBody to fill
 * the collections using the element names defined here. setSession pushes the session onto each
 * camera already collected, so it belongs after parsing.
 */
package com.dorvivio.android.common.api.Responses;

import android.util.Log;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntitiesCollection;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.MiddlewareConfigurationEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.api.entities.SiteEntitiesCollection;

public abstract class LoginResponse extends SystemResponse
{
	protected static final String Body = "Body";
	
	protected static final String Cameras = "Cameras";
	protected static final String Camera = "Camera";
	
	protected static final String Sites = "Sites";
	protected static final String Site = "Site";
	
	protected static final String Configuration = "Configuration";
	/**
	 * Inside this class and its subclasses, a bare System in an expression names this string field
	 * and hides java.lang.System.
	 */
	protected static final String System = "System";
	

	/**
	 * Created empty up front, so the getters and setSession work even if parsing adds nothing.
	 */
	protected CameraEntitiesCollection m_cameras = new CameraEntitiesCollection();
	protected SiteEntitiesCollection   m_sites = new SiteEntitiesCollection();
	/**
	 * Stays null unless a subclass's parser assigns it.
	 */
	protected MiddlewareConfigurationEntity m_configuration;
	
	protected SessionInfoEntity m_sessionInfo;
	protected ISystem m_system;
	
	protected LoginResponse(String responseString) { super(responseString); }
	
	public void setSession(SessionInfoEntity sessionInfo)
	{
		Log.d(CommonUtils.TAG, "[LoginResponse.setSession] setting session info on cameras.");
		// Only cameras present at this moment receive the session. Cameras added to m_cameras
		// later do not get it.
		for (CameraEntity cam : m_cameras.getCameras())
			cam.setSession(sessionInfo);
		
		m_sessionInfo = sessionInfo;
	}
	
	public void setSystem(ISystem sys)
	{
		Log.d(CommonUtils.TAG, "[LoginResponse.setSystem] setting system.");
		m_system = sys;
	}
		
	/**
	 * The getters return the held objects themselves, so changes made through them affect this
	 * response.
	 */
	public CameraEntitiesCollection getCameras() { return m_cameras; }
	public SiteEntitiesCollection   getSites()   { return m_sites;   }
	public MiddlewareConfigurationEntity getConfiguration() { return m_configuration; }
	public SessionInfoEntity getSession() { return m_sessionInfo; }
	public ISystem getSystem() { return m_system; }
	
	@Override
	protected abstract void parseResponseBody(String responseBody);
}
