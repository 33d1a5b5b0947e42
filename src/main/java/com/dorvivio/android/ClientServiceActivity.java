/*
 * Base activity that keeps ClientService started for its whole lifetime but bound only while it is
 * in the foreground: onCreate starts it, onResume binds and onPause unbinds. Subclasses implement
 * onServiceConnected, which runs once the binder has been unwrapped, and reach the service through
 * getService, which returns null before the first connection.
 */
package com.dorvivio.android;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dorvivio.android.common.Utils;

public abstract class ClientServiceActivity extends FragmentActivity
{
    private ClientServiceConnection m_ClientServiceConnection = new ClientServiceConnection();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, ClientService.class);
        // Starting the service as well as binding to it keeps it alive after unbinding, so its own
        // 60-second self-kill timer decides when it stops.
        startService(intent);
    }

    @Override
    protected void onResume()
    {
        Log.d(Utils.TAG, "[ClientServiceActivity.onResume] Entering and binding to service");
        super.onResume();

        Intent intent = new Intent(this, ClientService.class);
        bindService(intent, m_ClientServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause()
    {
        Log.d(Utils.TAG, "[ClientServiceActivity.onPause] Entering and unbinding from service");
        super.onPause();
        // Pairs with the bind in onResume; this unbind is what lets ClientService schedule its
        // self-kill.
        unbindService(m_ClientServiceConnection);
    }

    protected ClientService getService()
    {
        return m_ClientServiceConnection.getService();
    }

    private class ClientServiceConnection implements ServiceConnection
    {
        private ClientService m_ClientService = null;

        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            Log.d(Utils.TAG, "[ClientServiceConnection.onServiceConnected] service connected");

            // The cast holds because ClientService.onBind returns its ClientServiceBinder.
            ClientService.ClientServiceBinder binder = (ClientService.ClientServiceBinder)service;
            m_ClientService = binder.getService();

            ClientServiceActivity.this.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
        }

        public ClientService getService()
        {
            return m_ClientService;
        }
    }

    protected abstract void onServiceConnected();
}
