/*
 * Reads the attributes of the ArchiveStream element in a start-archive body into inherited fields:
 * the stream URL, the playback session id, the stream status, the start and end times and the
 * camera id. Each value is kept as the raw attribute string. Errors are logged and never thrown,
 * so the caller must check the fields to see whether parsing worked.
 */
package com.dorvivio.android.common.api.Responses.Latitude;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.Responses.StartArchiveResponse;

import org.xml.sax.Attributes;

public class LatitudeStartArchiveResponse extends StartArchiveResponse {

    public LatitudeStartArchiveResponse(String responseString){
        super(responseString);
    }

    @Override
    protected void parseResponseBody(String responseBody) {
        RootElement root = new RootElement("Body");

        Element archiveStream = root.getChild("ArchiveStream");
        archiveStream.setStartElementListener(
                new StartElementListener() {
                    public void start(Attributes attributes) {
                        // Attributes.getValue returns null for a missing attribute, so any
                        // attribute the server leaves out makes its field null. A second
                        // ArchiveStream element would overwrite all six fields.
                        m_url = attributes.getValue("Url");
                        m_playbackSessionId = attributes.getValue("SessionId");
                        m_streamStatus = attributes.getValue("StreamStatus");
                        m_startTime = attributes.getValue("StartTime");
                        m_endTime = attributes.getValue("EndTime");
                        m_cameraId = attributes.getValue("CameraId");
                    }
                });

        try {
            Xml.parse(responseBody, root.getContentHandler());
            // This line is reached only when the parse finishes without an exception.
            Log.d(CommonUtils.TAG,"[StartArchiveResponse.parseResponseBody] URL: " + m_url);
        } catch (Exception ex) {
            // On failure, each field keeps the value it had before or was given by the listener
            // before the error.
            Log.e(CommonUtils.TAG,"[StartArchiveResponse.parseResponseBody] Error: ", ex);
        }
    }
}
