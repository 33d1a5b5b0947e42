/*
 * Builds the pan, tilt and zoom command URL for a camera from the directions and speeds held by
 * PtzRequest. This class overrides only the URL builder.
 */
package com.dorvivio.android.common.api.Requests.Latitude;

import com.dorvivio.android.common.api.Requests.PtzRequest;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.api.enums.PanAction;
import com.dorvivio.android.common.api.enums.TiltAction;
import com.dorvivio.android.common.api.enums.ZoomAction;

public class LatitudePtzRequest extends PtzRequest {

	public LatitudePtzRequest(CameraEntity camera,
			PanAction panDirection, int panSpeed,
			TiltAction tiltDirection, int tiltSpeed,
			ZoomAction zoomDirection, int zoomSpeed) {
		super(camera, panDirection, panSpeed, tiltDirection, tiltSpeed,	zoomDirection, zoomSpeed);
	}

	@Override
	protected String buildRequestUrl(SessionInfoEntity session) {
		// Enum values become text through string concatenation, that is, their toString. For
		// example, pan speed 5 gives "&PanSpeed=5". The session id is added last.
		return session.getServerAddress() + "/PTZ?CameraGuid="
				+ camera.getId() + "&Pan="
				+ panDirection + "&PanSpeed=" + panSpeed + "&Tilt="
				+ tiltDirection + "&TiltSpeed=" + tiltSpeed + "&Zoom="
				+ zoomDirection + "&ZoomSpeed=" + zoomSpeed + "&SessionId="
				+ session.getSessionId();
	}

}
