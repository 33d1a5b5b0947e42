/*
 * Runs after an app upgrade. When the upgrade crosses a fixed version code, it copies the saved
 * username, password and host from the old CurrentUser shared preferences into the settings
 * helper. The password is encrypted with EncryptionHelper before it is stored, and the old
 * preferences are only read, never changed.
 */
package com.dorvivio.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.encryption.EncryptionHelper;
import com.dorvivio.android.common.upgrade.IApplicationUpgradeHandler;

public class DorviVioMobileClientUpgradeHandler implements IApplicationUpgradeHandler
{
    private static final int VERSIONS_UPGRADE_REQUIRES_MOVING_TO_PRIVATE_STORAGE = 6115;

    private Context m_Context;

    public DorviVioMobileClientUpgradeHandler(Context context)
    {
        m_Context = context;
    }

    @Override
    public void handlePostUpgrade(int previousRunVersionCode, int currentVersionCode)
    {
        Log.d(Utils.TAG, "[DorviVioMobileClientUpgradeHandler.handlePostUpgrade] Called with previousRunVersionCode = " + previousRunVersionCode +
                " and currentVersionCode = " + currentVersionCode);

        // Migrates only when the previous run was at or below the threshold and the current one is
        // above it: 6000 to 6200 or 6115 to 6116 migrate, while 6116 to 6200 or 6000 to 6100 do
        // not.
        if (previousRunVersionCode <= VERSIONS_UPGRADE_REQUIRES_MOVING_TO_PRIVATE_STORAGE &
                currentVersionCode > VERSIONS_UPGRADE_REQUIRES_MOVING_TO_PRIVATE_STORAGE)
        {
            // Move the login information previously kept in the "CurrentUser" shared preferences
            // into the application settings, if it exists.

            SharedPreferences oldPreferences = m_Context.getSharedPreferences("CurrentUser", 0);

            if (oldPreferences.contains("Username"))
            {
                String userName = oldPreferences.getString("Username", "");
                DorviVioMobileClientSettingsHelper.setRememberedUserName(userName);
            }

            if (oldPreferences.contains("Password"))
            {
                String password = oldPreferences.getString("Password", "");
                String encryptedPassword = "";

                try
                {
                    encryptedPassword = EncryptionHelper.encryptUserPassword(password);
                }
                catch (Exception e)
                {
                    Log.e(Utils.TAG, "[DorviVioMobileClientUpgradeHandler.handlePostUpgrade] Failed to encrypt user password. Password will not be remembered.", e);
                }

                // When encryption throws, the initial value of encryptedPassword is stored instead
                // of the plain password.
                DorviVioMobileClientSettingsHelper.setRememberedPassword(encryptedPassword);
            }

            if (oldPreferences.contains("Host"))
            {
                String host = oldPreferences.getString("Host", "");
                DorviVioMobileClientSettingsHelper.setHost(host);
            }
        }
    }
}
