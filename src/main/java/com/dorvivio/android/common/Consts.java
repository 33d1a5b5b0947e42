/*
 * Constant bundle keys for passing logged-in session and auto-play data, the log tag, and fixed
 * demo user names and session IDs.
 */
package com.dorvivio.android.common;

import java.util.UUID;

public class Consts
{
    //region Constants
    public static final String LOGGED_IN_SESSION_INFO_BUNDLE_KEY = "LoggedInSession";

    public static final String AUTO_PLAY_SCENE_ID_BUNDLE_KEY = "AutoPlaySceneId";
    public static final String AUTO_PLAY_START_TIME_BUNDLE_KEY = "AutoPlayStartTime";

    /**
     * Tag used by every CommonUtils logging method.
     */
    public static final String LOG_TAG = "DorviVioMobileCam";
    public static String DEMO_USER_LATITUDE = "sampledemo";
    public static String DEV_USER_LATITUDE	= "sampledev";
    public static String DEMO_WEARABLE_USER = "samplewear";
    public static UUID DEMO_USER_SESSION_ID = UUID.fromString("77777777-7777-7777-7777-777777777777");
    public static final UUID DEMO_PLAYBACK_SESSION_ID = UUID.fromString("88888888-8888-8888-8888-888888888888");

    //endregion
}
