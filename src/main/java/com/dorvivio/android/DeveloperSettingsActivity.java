/*
 * Preference screen that inflates its entries from the developer_settings XML resource.
 */
package com.dorvivio.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class DeveloperSettingsActivity extends PreferenceActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.developer_settings);
    }
}
