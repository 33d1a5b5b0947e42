/*
 * Asks the camera's server for recorded clips between a start time and an end time. The URL is
 * built from the camera's session, and a non-empty reply is turned into a parsed
 * LatitudeQueryClipsResponse. A null or empty reply yields null.
 */
package com.dorvivio.android.common.api.Requests.Latitude;

import com.dorvivio.android.common.HttpWebRequest;
import com.dorvivio.android.common.api.Requests.QueryClipsRequest;
import com.dorvivio.android.common.api.Responses.IResponseParser;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeQueryClipsResponse;
import com.dorvivio.android.common.api.Responses.QueryClipsResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;

public class LatitudeQueryClipsRequest extends QueryClipsRequest {

    public LatitudeQueryClipsRequest(CameraEntity camera, String startTime,
            String endTime) {
        super(camera, startTime, endTime);
    }

    @Override
    protected String buildRequestUrl(SessionInfoEntity session) {
        // The start and end strings are appended exactly as passed in. For example, start "A" and
        // end "B" end the URL with "&StartTime=A&EndTime=B".
        return session.getServerAddress() + "/QueryClips?CameraGuid="
                + m_camera.getId().toString() + "&SessionId="
                + session.getSessionId().toString() + "&StartTime="
                + m_startTime + "&EndTime=" + m_endTime;
    }

    @Override
    public QueryClipsResponse performRequest(IResponseParser parser,
            ISystem system) {
        QueryClipsResponse response = null;

        // The server and session id both come from the camera's session, not from a separate
        // session argument.
        SessionInfoEntity session = m_camera.getSession();

        String url = buildRequestUrl(session);
        String xmlSource = HttpWebRequest.sendGet(url);
        if (xmlSource != null && xmlSource.length() > 0) {
            // The response receives the camera as well as the body. Unlike several sibling
            // requests, no session is set on it.
            response = new LatitudeQueryClipsResponse(m_camera, xmlSource);
            response.parseXmlResponse(parser);
        }

        return response;
    }

}
