/*
 * Supplies a fixed cameras reply: a static XML document listing sites and cameras is handed,
 * together with the caller's ISystem, to the Latitude cameras response, and only the session id is
 * overridden. The class adds no parsing of its own, so whatever the parent builds from a response
 * string is built here from the same text on every construction. The session id reported comes
 * from a constant rather than from the SessionId element in the XML header, so any two instances
 * always agree on it.
 */
package com.dorvivio.android.common.api.Responses;

import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.api.Responses.Latitude.LatitudeGetCamerasResponse;
import com.dorvivio.android.common.api.System.ISystem;

import java.util.UUID;

/**
 * Because the XML is static and the constructor adds nothing else, every instance describes the
 * same two sites and the same cameras, and the flags on those cameras differ from row to row
 * (accessible or not, recording or not, PTZ on or off, record or playback refused), so a consumer
 * reading these attributes meets each of their values from this one fixed document.
 */
public class DemoGetCamerasResponse extends LatitudeGetCamerasResponse  {

    /**
     * Two Site elements are followed by twenty-nine Camera elements. East Entrance and West
     * Entrance carry the first site's Id as SiteId and Guests Entrance the second's; the other
     * twenty-six carry a SiteId that matches neither Site. South Stairs neither records nor allows
     * playback, the long-name camera cannot record, East Entrance4 is not accessible and East
     * Entrance5 is not recording. Every camera from the first East Entrance6 row on has PTZ
     * enabled, nineteen in all, and no camera is a ghost. The five East Entrance6 rows are
     * identical, Id included, so code keyed on camera Id meets that key five times.
     */
    private static String ms_DemoGetCamerasResponse
            = "<?xml version=\"1.0\" encoding=\"utf-16\"?>\n" +
            "<Response xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n" +
            "<Header>\n" +
            "    <SessionId>77777777-7777-7777-7777-777777777777</SessionId>\n" +
            "    <Error>None</Error>\n" +
            "    <Command>GetCameras</Command>\n" +
            "  </Header>\n" +
            "  <Body>\n" +
            "    <Sites>\n" +
            "     <Site Name=\"Floor A\" Id=\"c594d4f1-e13d-468a-af8e-24d40bfaf732\" />" +
            "      <Site Name=\"Parking\" Id=\"c594d4f1-e13d-468a-af8e-24d40bfaf733\" />" +
            "     </Sites>\n" +
            "    <Cameras>\n" +
            "      <Camera Name=\"East Entrance\" Id=\"a594d451-e13d-468a-af8e-24d40bfaf732\" SiteId=\"c594d4f1-e13d-468a-af8e-24d40bfaf732\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"false\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance\" Id=\"a594d451-e13d-468a-af9e-24d40bfaf732\" SiteId=\"c594d4f1-e13d-468a-af8e-24d40bfaf732\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"false\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"Guests Entrance\" Id=\"b594d451-e13d-468a-af8e-24d40bfaf732\" SiteId=\"c594d4f1-e13d-468a-af8e-24d40bfaf733\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"false\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"South Stairs\" Id=\"c594d421-e13d-468a-af8e-24d40bfaf732\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"false\" IsPTZEnabled=\"false\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"false\" />\n" +
            "      <Camera Name=\"Camera with Really Long Name\" Id=\"d594d421-e13d-468a-af8e-24d40bfaf732\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"false\" IsPTZEnabled=\"false\" IsGhost=\"false\" CanRecord=\"false\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"East Entrance1\" Id=\"a594d451-e13d-468a-af8e-24d40bfaf666\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"false\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"East Entrance2\" Id=\"a594d451-e13d-468a-af8e-24d40bfaf667\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"false\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"East Entrance3\" Id=\"a594d451-e13d-468a-af8e-24d40bfaf668\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"false\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"East Entrance4\" Id=\"a594d451-e13d-468a-af8e-24d40bfaf669\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"false\" IsRecording=\"true\" IsPTZEnabled=\"false\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"East Entrance5\" Id=\"a594d451-e13d-468a-af8e-24d40bfaf670\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"false\" IsPTZEnabled=\"false\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"East Entrance6\" Id=\"a594d451-e13d-468a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"East Entrance6\" Id=\"a594d451-e13d-468a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"East Entrance6\" Id=\"a594d451-e13d-468a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"East Entrance6\" Id=\"a594d451-e13d-468a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"East Entrance6\" Id=\"a594d451-e13d-468a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance1\" Id=\"a594d451-a13d-468a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance2\" Id=\"a594d452-b13d-568a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance3\" Id=\"a594d453-c13d-668a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance4\" Id=\"a594d454-d13d-768a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance5\" Id=\"a594d455-e13d-868a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance6\" Id=\"a594d456-213d-968a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance7\" Id=\"a594d451-213d-968a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance8\" Id=\"a594d411-213d-968a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance9\" Id=\"a594d412-213d-968a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance16\" Id=\"a594d413-213d-968a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance26\" Id=\"a594d466-213d-968a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance36\" Id=\"a594d431-213d-968a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance46\" Id=\"a594d432-213d-968a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "      <Camera Name=\"West Entrance56\" Id=\"a594d433-213d-968a-af8e-24d40bfaf671\" SiteId=\"00000000-0000-0000-0000-000000000000\" IsAccessible=\"true\" IsRecording=\"true\" IsPTZEnabled=\"true\" IsGhost=\"false\" CanRecord=\"true\" CanPlayback=\"true\" />\n" +
            "    </Cameras>\n" +
            "    <Configuration StatusRefreshInterval=\"60\" InstantReplayInterval=\"30\" ExternalCapabilities=\"false\" SendGPS=\"true\" />\n" +
            "  </Body>\n" +
            "</Response>";

    /**
     * Takes the ISystem only to forward it; this class neither reads nor checks it, so a null
     * system reaches the parent unchanged and any handling of it is left to the parent.
     */
    public DemoGetCamerasResponse(final ISystem system) {
        // The parent gets the static XML in place of a server reply, including a header whose
        // Error element is None and a trailing Configuration element carrying
        // StatusRefreshInterval, InstantReplayInterval, ExternalCapabilities and SendGPS
        // attributes.
        super(ms_DemoGetCamerasResponse, system);
    }

    @Override
    public UUID getSessionId() {
        // Returns the demo user session constant instead of the header's SessionId, so code
        // comparing session ids sees this constant no matter what the XML text says.
        return Consts.DEMO_USER_SESSION_ID;
    }

}
