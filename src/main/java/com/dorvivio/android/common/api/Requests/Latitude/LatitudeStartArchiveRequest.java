/*
 * Starts archive playback for a camera from a start time and an optional end time. A demo session
 * gets a canned DemoStartArchiveResponse without any request. Any other session sends a GET and,
 * when the reply is non-empty, parses a LatitudeStartArchiveResponse. The server address and
 * session id come from the camera's session.
 */
package com.dorvivio.android.common.api.Requests.Latitude;

import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Requests.StartArchiveRequest;
import com.dorvivio.android.common.api.Responses.DemoStartArchiveResponse;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeStartArchiveResponse;
import com.dorvivio.android.common.api.Responses.StartArchiveResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

public class LatitudeStartArchiveRequest extends StartArchiveRequest {

    public LatitudeStartArchiveRequest(CameraEntity camera, String startTime,
            String endTime) {
        super(camera, startTime, endTime);
    }

    @Override
    protected String buildRequestUrl(SessionInfoEntity session) {
        // A StringBuilder is used because the EndTime parameter is appended only on some calls.
        StringBuilder str = new StringBuilder();
        str.append(session.getServerAddress());
        str.append("/StartArchive?");
        str.append("CameraGuid=");
        str.append(m_camera.getId().toString());
        str.append("&SessionId=");
        str.append(session.getSessionId().toString());
        str.append("&StartTime=");
        str.append(m_startTime);

        // A null or empty end time omits the EndTime parameter entirely. For example, start "S"
        // with end "" yields "...&StartTime=S&Wifi=false".
        if (m_endTime != null && m_endTime.length() > 0) {
            str.append("&EndTime=");
            str.append(m_endTime);
        }
        // Wifi=false is added on every call, after any EndTime.
        str.append("&Wifi=false");
        return str.toString();
    }

    @Override
    public StartArchiveResponse performRequest(IResponseParser parser,
            ISystem system) {
        StartArchiveResponse response = null;

        SessionInfoEntity session = m_camera.getSession();

        // The demo response is built from an empty string, the session id text and the start time,
        // and it is not run through the parser.
        if (session.getSessionId().equals(Consts.DEMO_USER_SESSION_ID)) {
            response = new DemoStartArchiveResponse("",
                    session.getSessionId().toString(), m_startTime);
        } else {

            String url = buildRequestUrl(session);
            String xmlSource = HttpWebRequest.sendGet(url);
            // Without a non-empty body the method returns null.
            if (xmlSource != null && xmlSource.length() > 0) {
                response = new LatitudeStartArchiveResponse(xmlSource);
                response.parseXmlResponse(parser);
            }
        }

        return response;
    }

}
