package com.dorvivio.android.common.api.Requests;

import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.api.enums.PanAction;
import com.dorvivio.android.common.api.enums.TiltAction;
import com.dorvivio.android.common.api.enums.ZoomAction;

/**
 * This class is a container with data and methods for a combined /PTZ API call.
 *
 */
public abstract class PtzRequest {
	/**
	 * Speeds and directions are stored exactly as given. No range or null checks happen here.
	 */
	protected CameraEntity camera;
	protected PanAction panDirection;
	protected int panSpeed;
	protected TiltAction tiltDirection;
	protected int tiltSpeed;
	protected ZoomAction zoomDirection;
	protected int zoomSpeed;

	/**
	 * Constructor for PtzRequest.
	 * 
	 * @param camera
	 *            - The camera to act upon
	 * @param panDirection
	 *            - The desired panning action
	 * @param panSpeed
	 *            - The desired panning speed
	 * @param tiltDirection
	 *            - The desired tilting action
	 * @param tiltSpeed
	 *            - The desired tilting speed
	 * @param zoomDirection
	 *            - The desired zooming action
	 * @param zoomSpeed
	 *            - The desired zooming speed
	 */
	public PtzRequest(	CameraEntity camera,
						PanAction panDirection,
						int panSpeed,
						TiltAction tiltDirection,
						int tiltSpeed,
						ZoomAction zoomDirection,
						int zoomSpeed)
	{
		this.camera = camera;
		this.panDirection = panDirection;
		this.panSpeed = panSpeed;
		this.tiltDirection = tiltDirection;
		this.tiltSpeed = tiltSpeed;
		this.zoomDirection = zoomDirection;
		this.zoomSpeed = zoomSpeed;
	}
	
	/**
	 * Unlike the other requests, this returns the raw reply text without building or parsing a
	 * response object.
	 */
	public String performRequest(IResponseParser responseParser, ISystem system)
	{
		// The session is read from the camera on every call, so a session change on the camera is
		// picked up.
		SessionInfoEntity sessionInfo = camera.getSession();
		// Whatever sendGet returns, including null or an empty string, goes back to the caller
		// unchanged.
		return HttpWebRequest.sendGet(buildRequestUrl(sessionInfo));
	}
	
	/**
	 * Subclasses turn the stored pan, tilt and zoom settings into the URL for the given session.
	 */
	protected abstract String buildRequestUrl(SessionInfoEntity sessionInfo);
}
