/*
 * Parses a clip-query body by adding one ClipEntity per Clips/Clip element to m_Clips, each bound
 * to m_Camera. If a single clip's constructor throws ParseException, that error is logged and the
 * clip is skipped, and the remaining clips are still read. If the XML parse itself fails, the
 * error is logged and m_Clips keeps whatever was added before the failure, so it may be partial or
 * empty.
 */
package com.dorvivio.android.common.api.Responses.Latitude;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.api.Responses.QueryClipsResponse;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.ClipEntity;

import java.text.ParseException;

import org.xml.sax.Attributes;

public class LatitudeQueryClipsResponse extends QueryClipsResponse {

    public LatitudeQueryClipsResponse(CameraEntity camera, String responseString) {
        super(camera, responseString);
    }

    @Override
    protected void parseResponseBody(String responseBody) {
        RootElement root = new RootElement("Body");

        Element clips = root.getChild("Clips");
        clips.getChild("Clip").setStartElementListener(
                new StartElementListener() {
                    public void start(Attributes attributes) {
                        try {
                            m_Clips.add(new ClipEntity(m_Camera, attributes));
                        }catch (ParseException ex) {
                            // Only this clip is dropped, because the SAX pass keeps running after
                            // the exception is caught here.
                            Log.e(CommonUtils.TAG, "[QueryClipsResponse.parseResponseBody] QueryClipsResponse-StartElementListener Error: ", ex);
                        }
                    }
                });

        try {
            Xml.parse(responseBody, root.getContentHandler());
        } catch (Exception ex) {
            // No exception reaches the caller, so an unreadable body cannot be told apart from a
            // reply with no clips.
            Log.e(CommonUtils.TAG, "[QueryClipsResponse.parseResponseBody] Error: ", ex);
        }
    }
}
