/*
 * Builds a login reply from a fixed XML document instead of a server reply, so the app can run on
 * demo data without a connection. The constructor hands the canned string to
 * LatitudeLoginResponse, which gets it in the same form as any reply text. getSessionId is
 * overridden to return a fixed demo session ID rather than anything read from the XML header.
 * Changing the demo sites, cameras or configuration means editing the XML literal below.
 */
package com.dorvivio.android.common.api.Responses.Latitude;

import com.dorvivio.android.common.Consts;

import java.util.UUID;

/**
 * Nothing is fetched: every instance is built from the same XML string, so all instances carry
 * identical content and report the same session ID.
 */
public class DemoLatitudeLoginResponse extends LatitudeLoginResponse
{
    /**
     * Static because it is read inside the super(...) call, where instance fields cannot yet be
     * used; it is never reassigned here. The header reports no error, the Initialize command and
     * its own SessionId. The body lists two sites and a set of cameras. East Entrance and West
     * Entrance point at the Floor A site ID, and Guests Entrance points at the Parking site ID.
     * The rest carry a SiteId that matches neither listed site. The cameras mix true and false
     * values for IsAccessible, IsRecording, IsPTZEnabled, CanRecord and CanPlayback. A single
     * Configuration element closes the body with StatusRefreshInterval, InstantReplayInterval,
     * ExternalCapabilities and SendGPS attributes.
     */
    private static String ms_demoLoginResponseStr = "<?xml version=\"1.0\" encoding=\"utf-16\"?>\n" +
    		"<Response xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n" +
    		"<Header>\n" +
    		"    <SessionId>77777777-7777-7777-7777-777777777777</SessionId>\n" +
    		"    <Error>None</Error>\n" +
    		"    <Command>Initialize</Command>\n" +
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
     * Needs no input, because the whole reply comes from ms_demoLoginResponseStr, so two instances
     * always start from identical text.
     */
    public DemoLatitudeLoginResponse()
    {
        // The demo string is passed exactly as a received reply string would be, so whatever the
        // superclass does with reply text applies to it unchanged.
        super(ms_demoLoginResponseStr);
    }

    /**
     * Overridden so the session ID never comes from parsing. Even after the header's SessionId has
     * been read into the inherited field, callers get the constant from Consts. Editing the
     * SessionId inside the demo XML does not change what this method returns.
     */
    @Override
    public UUID getSessionId()
    {
        // The same constant is returned on every call, before or after any parsing.
        return Consts.DEMO_USER_SESSION_ID;
    }

}
