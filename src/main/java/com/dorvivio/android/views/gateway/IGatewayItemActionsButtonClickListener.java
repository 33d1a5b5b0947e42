/*
 * Callback for a tap on a gateway row's actions view, with its gateway.
 */
package com.dorvivio.android.views.gateway;

import android.view.View;

import com.dorvivio.android.db.Gateway;

public interface IGatewayItemActionsButtonClickListener {
    void onGatewayActionsButtonClicked(View v, Gateway gateway);
}
