/*
 * Sends a start or stop PTZ action for a camera via a GET to the PTZ endpoint. A non-empty reply
 * is wrapped in an EmptyBodyResponse and parsed. There is no demo-session shortcut, so demo
 * sessions also send the request.
 */
package com.dorvivio.android.common.api.Requests.Latitude;

import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Requests.StartStopPtzRequest;
import com.dorvivio.android.common.api.Responses.EmptyBodyResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.api.enums.PtzActionType;

public class LatitudeStartStopPtzRequest extends StartStopPtzRequest {

    public LatitudeStartStopPtzRequest(CameraEntity camera, PtzActionType action) {
        super(camera, action);
    }

    @Override
    protected String buildRequestUrl(SessionInfoEntity session) {
        // The action is placed first in the query via toString. For an action whose name is X, the
        // URL begins "address/PTZ?Action=X&CameraGuid=".
        return session.getServerAddress() + "/PTZ?Action="
                + action.toString() + "&CameraGuid=" + camera.getId()
                + "&SessionId=" + session.getSessionId();
    }

    @Override
    public EmptyBodyResponse performRequest(IResponseParser parser,
            ISystem system) {
        EmptyBodyResponse ptzResponse = null;

        // The camera's session supplies both the server address and the session id.
        SessionInfoEntity session = camera.getSession();

        String url = buildRequestUrl(session);
        String xmlSource = HttpWebRequest.sendGet(url);
        // A null or empty body returns null instead of a response.
        if (xmlSource != null && xmlSource.length() > 0) {
            ptzResponse = new EmptyBodyResponse(xmlSource);
            ptzResponse.parseXmlResponse(parser);
        }
        return ptzResponse;
    }
}
