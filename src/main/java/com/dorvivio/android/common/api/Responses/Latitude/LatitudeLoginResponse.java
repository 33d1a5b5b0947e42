/*
 * Parses the inner XML of a login reply and fills the camera list, site list and configuration
 * fields inherited from LoginResponse. When parseResponseBody runs, it first binds listeners to
 * paths under a "Body" root and then runs one SAX pass. Each Cameras/Camera element adds a
 * CameraEntity, each Sites/Site element adds a SiteEntity, and the Configuration element sets
 * m_configuration. A parse failure is rethrown unchecked instead of being logged.
 */
package com.dorvivio.android.common.api.Responses.Latitude;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.dorvivio.android.common.api.Responses.LoginResponse;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.MiddlewareConfigurationEntity;
import com.dorvivio.android.common.api.entities.SiteEntity;

import org.xml.sax.Attributes;

public class LatitudeLoginResponse extends LoginResponse {

    public LatitudeLoginResponse(String responseString) {
        super(responseString);
    }

    @Override
    protected void parseResponseBody(String responseBody) {
        RootElement root = new RootElement("Body");

        Element cameras = root.getChild("Cameras");
        cameras.getChild("Camera").setStartElementListener(
                new StartElementListener() {
                    public void start(Attributes attributes) {
                        // The listener is bound only to the Cameras/Camera path, so a Camera
                        // element anywhere else in the body is ignored; each camera is also handed
                        // the inherited m_system.
                        m_cameras.add(new CameraEntity(attributes, m_system));
                    }
                });

        Element sites = root.getChild("Sites");
        sites.getChild("Site").setStartElementListener(
                new StartElementListener() {
                    public void start(Attributes attributes) {
                        m_sites.add(new SiteEntity(attributes));
                    }
                });

        Element configuration = root.getChild("Configuration");
        configuration.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Each Configuration element replaces the previous value, so if the body holds
                // several, only the last one is kept.
                m_configuration = new MiddlewareConfigurationEntity(attributes);
            }
        });

        try {
            Xml.parse(responseBody, root.getContentHandler());
        } catch (Exception ex) {
            // The other Latitude body parsers only log their errors, but a malformed login body
            // fails the call here.
            throw new RuntimeException(ex);
        }
    }
}
