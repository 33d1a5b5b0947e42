/*
 * Carries server-supplied settings, either parsed from XML attributes or filled with fixed
 * defaults when the no-argument constructor is used.
 */
package com.dorvivio.android.common.api.entities;

import java.io.Serializable;

import org.xml.sax.Attributes;

public class MiddlewareConfigurationEntity implements Serializable {

    private static final long serialVersionUID = 6817936258935082043L;

    private int statusRefreshInterval;
    private int instantReplayInterval;
    private Boolean externalCapabilities;
    private Boolean sendGPS;

    public int getStatusRefreshInterval() {
        return statusRefreshInterval;
    }

    public int getInstantReplayInterval() {
        return instantReplayInterval;
    }

    public Boolean getExternalCapabilities() {
        return externalCapabilities;
    }

    public Boolean getSendGPS() {
        return sendGPS;
    }

    // C'tor
	public MiddlewareConfigurationEntity(Attributes configAttributes) {
		// Both intervals are required and throw NumberFormatException when missing or non-numeric,
		// while absent boolean flags simply read as false.
		statusRefreshInterval = Integer.parseInt(configAttributes.getValue("StatusRefreshInterval"));
		instantReplayInterval = Integer.parseInt(configAttributes.getValue("InstantReplayInterval"));
		externalCapabilities = Boolean.parseBoolean(configAttributes.getValue("ExternalCapabilities"));
		sendGPS = Boolean.parseBoolean(configAttributes.getValue("SendGPS"));
	}

    /**
     * Defaults are 500 for both intervals and false for both flags, the same flags that absent
     * boolean attributes would give.
     */
    public MiddlewareConfigurationEntity() {
        statusRefreshInterval = 500;
        instantReplayInterval = 500;
        externalCapabilities = false;
        sendGPS = false;
    }

}
