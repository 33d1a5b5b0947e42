/*
 * Adds to SettingsHelper a getter for the developer keep-aspect-ratio preference.
 */
package com.dorvivio.android;

import com.dorvivio.android.common.SettingsHelper;

public class DorviVioMobileClientSettingsHelper extends SettingsHelper
{
    private static final String KEEP_VIDEO_ASPECT_RATIO_KEY = "developer_keep_video_aspect_ratio";

    public static boolean shouldKeepVideoAspectRatio()
    {
        // Uses the preferences from SettingsHelper, so init must have run; a key never set returns
        // true.
        return m_SharedPreferences.getBoolean(KEEP_VIDEO_ASPECT_RATIO_KEY, true);
    }
}
