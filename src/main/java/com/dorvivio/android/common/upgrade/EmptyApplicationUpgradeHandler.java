/*
 * Upgrade handler that ignores both version codes and does nothing.
 */
package com.dorvivio.android.common.upgrade;

public class EmptyApplicationUpgradeHandler implements IApplicationUpgradeHandler
{
	@Override
	public void handlePostUpgrade(int previousRunVersionCode, int currentVersionCode)
	{
		return;
	}
}
