/*
 * Starts a live stream for a camera. A demo session gets a canned DemoStartLiveResponse with no
 * network call. Any other session sends a GET to StartLive and parses a LatitudeStartLiveResponse
 * from a non-empty reply. The server and session id are taken from the camera's own session.
 */
package com.dorvivio.android.common.api.Requests.Latitude;

import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Requests.StartLiveRequest;
import com.dorvivio.android.common.api.Responses.DemoStartLiveResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeStartLiveResponse;
import com.dorvivio.android.common.api.Responses.StartLiveResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

public class LatitudeStartLiveRequest extends StartLiveRequest {

    public LatitudeStartLiveRequest(CameraEntity camera) {
        super(camera);
    }

    @Override
    protected String buildRequestUrl(SessionInfoEntity session) {

        // Wifi=false is always sent. The URL has the form
        // "address/StartLive?CameraGuid=id&SessionId=sid&Wifi=false".
        return session.getServerAddress() + "/StartLive?CameraGuid="
                + camera.getId().toString() + "&SessionId="
                + session.getSessionId().toString() + "&Wifi=false";
    }

    @Override
    public StartLiveResponse performRequest(IResponseParser parser,
            ISystem system) {
        StartLiveResponse response = null;

        SessionInfoEntity session = camera.getSession();

        // The demo response is created from an empty string and skips parseXmlResponse.
        if (session.getSessionId().equals(Consts.DEMO_USER_SESSION_ID)) {
            response = new DemoStartLiveResponse("");
        } else {

            String url = buildRequestUrl(session);
            String xmlSource = HttpWebRequest.sendGet(url);
            // A null or empty body leaves the result null.
            if (xmlSource != null && xmlSource.length() > 0) {
                response = new LatitudeStartLiveResponse(xmlSource);
                response.parseXmlResponse(parser);
            }
        }

        return response;
    }

}
