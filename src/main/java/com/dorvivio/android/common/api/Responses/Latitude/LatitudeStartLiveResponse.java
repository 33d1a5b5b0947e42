/*
 * Parses a start-live body, taking the text of LiveUrl/Url into m_liveStreamUrl and the text of
 * LiveUrl/StreamStatus into m_streamStatus. It also overrides the URL getter so that a loopback
 * address works from the emulator. Parse errors are logged and not thrown.
 */
package com.dorvivio.android.common.api.Responses.Latitude;

import android.os.Build;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.Responses.StartLiveResponse;

public class LatitudeStartLiveResponse extends StartLiveResponse {

    public LatitudeStartLiveResponse(String responseString){
        super(responseString);
    }

    @Override
    public String getLiveStreamUrl() {
        return Build.MODEL.equals("sdk") && m_liveStreamUrl != null ? m_liveStreamUrl.replace("127.0.0.1", "10.0.2.2") : m_liveStreamUrl;
    }

    @Override
    protected void parseResponseBody(String responseBody) {
        RootElement root = new RootElement("Body");

        Element liveUrl = root.getChild("LiveUrl");
        // End-text listeners get the element's text content, so whitespace inside Url is kept as
        // part of the URL.
        liveUrl.getChild("Url").setEndTextElementListener(new EndTextElementListener() {
            public void end(String url) {
                m_liveStreamUrl = url;
            }
        });
        liveUrl.getChild("StreamStatus").setEndTextElementListener(new EndTextElementListener() {
            public void end(String streamStatus) {
                m_streamStatus = streamStatus;
            }
        });

        try {
            Xml.parse(responseBody, root.getContentHandler());
            Log.d(CommonUtils.TAG,"[StartLiveResponse.parseResponseBody] URL: " + m_liveStreamUrl);
        } catch (Exception ex) {
            // Errors are only logged, so m_liveStreamUrl stays null if the parse fails before Url
            // is read.
            Log.e(CommonUtils.TAG,"[StartLiveResponse.parseResponseBody] Error: ", ex);
        }
    }
}
