/*
 * Supplies a fixed archivers reply: a static XML document is handed to the Latitude archivers
 * response in place of a server reply, and the session id is pinned to a constant rather than read
 * from the XML header. Every instance gets identical content because the XML is a static string
 * and the constructor adds nothing else.
 */
package com.dorvivio.android.common.api.Responses;

import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeGetArchiversResponse;

import java.util.UUID;

public class DemoGetArchiversResponse extends LatitudeGetArchiversResponse  {

    /**
     * Canned reply holding two Archiver elements, each with two Disk entries that carry container
     * counts, container size and size attributes; the first archiver is marked accessible and the
     * second is not, and a Configuration element follows the Archivers list inside Body.
     */
    private static String ms_DemoGetArchiversResponse
            = "<?xml version=\"1.0\" encoding=\"utf-16\"?>\n" +
            "<Response xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n" +
            "<Header>\n" +
            "    <SessionId>77777777-7777-7777-7777-777777777777</SessionId>\n" +
            "    <Error>None</Error>\n" +
            "    <Command>GetCameras</Command>\n" +
            "  </Header>\n" +
            "  <Body>\n" +
            "    <Archivers>\n" +
            "       <Archiver Name=\"Archiver01\" Id=\"c594d451-e13d-468a-af8e-24d40bfaf732\" IsAccessible=\"true\" ArchiverSpanStartUTC=\"2013-09-07T12:33:24\" ArchiverSpanEndUTC=\"2013-11-07T10:33:24\">\n" +
            "           <Disks>\n" +
            "               <Disk Id=\"c194d451-e13d-468a-af8e-24d40bfaf999\" UsedContainers=\"250\" TotalContainers=\"2500\" ContainerSize=\"80\" Size=\"100000000\"/>\n" +
            "               <Disk Id=\"c194d311-e23d-468a-af1e-24d40bfaf999\" UsedContainers=\"455\" TotalContainers=\"5000\" ContainerSize=\"80\" Size=\"120000000\"/>\n" +
            "           </Disks>\n" +
            "       </Archiver>\n" +
            "       <Archiver Name=\"Archiver02\" Id=\"d114d451-e13d-468a-af2e-24d40bfaf732\" IsAccessible=\"false\" ArchiverSpanStartUTC=\"2012-09-07T12:33:24\" ArchiverSpanEndUTC=\"2013-11-07T11:33:24\">\n" +
            "           <Disks>\n" +
            "               <Disk Id=\"c194d462-e13d-468a-af8e-24d40bfaf119\" UsedContainers=\"1250\" TotalContainers=\"5500\" ContainerSize=\"80\" Size=\"100000000\"/>\n" +
            "               <Disk Id=\"c194d331-e23d-468a-af1e-24d40bfaf339\" UsedContainers=\"2455\" TotalContainers=\"6000\" ContainerSize=\"80\" Size=\"120000000\"/>\n" +
            "           </Disks>\n" +
            "       </Archiver>\n" +
            "   </Archivers>\n" +
            "    <Configuration StatusRefreshInterval=\"60\" InstantReplayInterval=\"30\" ExternalCapabilities=\"false\" SendGPS=\"true\" />\n" +
            "  </Body>\n" +
            "</Response>";

    public DemoGetArchiversResponse() {
        // The parent receives this same text for every instance, so whatever it builds from a
        // response string is identical across instances.
        super(ms_DemoGetArchiversResponse);
    }

    @Override
    public UUID getSessionId() {
        // Ignores whatever SessionId the XML header holds and always reports the demo user session
        // constant.
        return Consts.DEMO_USER_SESSION_ID;
    }

}
