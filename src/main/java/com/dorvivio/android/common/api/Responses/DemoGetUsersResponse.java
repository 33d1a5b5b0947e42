/*
 * Supplies a fixed users reply: a static XML document with three User elements is handed to the
 * Latitude users response, and the session id is pinned to a constant instead of the header value.
 */
package com.dorvivio.android.common.api.Responses;

import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeGetUsersResponse;

import java.util.UUID;

public class DemoGetUsersResponse extends LatitudeGetUsersResponse {

    /**
     * Uses the Body, Users and User element names that GetUsersResponse declares as node
     * constants; each User carries only Name and Id attributes.
     */
    private static String ms_DemoGetUsersResponse
            = "<?xml version=\"1.0\" encoding=\"utf-16\"?>\n" +
            "<Response xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n" +
            "<Header>\n" +
            "    <SessionId>77777777-7777-7777-7777-777777777777</SessionId>\n" +
            "    <Error>None</Error>\n" +
            "    <Command>GetUsers</Command>\n" +
            "  </Header>\n" +
            "  <Body>\n" +
            "    <Users>\n" +
            "       <User Name=\"Officer A\" Id=\"c594d493-e13d-468a-af8e-24d40bfaf732\"/>\n" +
            "       <User Name=\"Officer B\" Id=\"d666d221-f23a-132a-bf9e-24a10bfaf744\"/>\n" +
            "       <User Name=\"Best Guard Ever\" Id=\"d112d221-f23a-132a-bf9e-24a10bfaf744\"/>\n" +
            "   </Users>\n" +
            "  </Body>\n" +
            "</Response>";

    public DemoGetUsersResponse() {
        super(ms_DemoGetUsersResponse);
    }

    @Override
    public UUID getSessionId() {
        // Reports the demo user constant whatever the header's SessionId holds.
        return Consts.DEMO_USER_SESSION_ID;
    }
}
