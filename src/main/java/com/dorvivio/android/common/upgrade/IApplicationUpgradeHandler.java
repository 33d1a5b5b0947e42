/*
 * Callback receiving the previous-run and current version codes after an upgrade.
 */
package com.dorvivio.android.common.upgrade;

public interface IApplicationUpgradeHandler
{
	void handlePostUpgrade(int previousRunVersionCode, int currentVersionCode);
}
