/*
 * Callback that GatewaySelectionActivity implements to rebuild its gateway list when data changes.
 */
package com.dorvivio.android;

public interface IGatewaysDataChangedListener
{
    public void onGatewaysDataChanged();
}
