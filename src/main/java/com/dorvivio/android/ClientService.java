/*
 * Keeps session work running in a started and bound Android service. Activities reach it through
 * ClientServiceBinder, whose getService returns this instance. When the last client unbinds, a
 * one-shot Timer waits 60 seconds and then runs SelfKill, which stops video, logs out and stops
 * the service; a rebind within that window cancels the timer. SetupRefreshCameraList runs a
 * second, repeating Timer whose ticks move to the main thread through m_Handler and start an
 * UpdateCameraListAsyncTask, which fetches cameras through m_System and hands them to the
 * listeners. setSystem and both performer setters must be called before those timers fire, because
 * those paths use the fields directly.
 */
package com.dorvivio.android;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.api.Responses.GetCamerasResponse;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.api.enums.ErrorType;
import com.dorvivio.android.views.ICameraListUpdatedListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ClientService extends Service
{
    /**
     * 1000 * 60 = 60000 ms, used as the single delay of the self-kill timer that onUnbind
     * schedules.
     */
    private static final int SelfKillDelayMS = 1000 * 60; // Kill the service after it has been not being used for 60sec
    private final IBinder m_Binder = new ClientServiceBinder();

    private Timer m_SelfKillTimer;

    private IStopVideoPerformer m_StopVideoPerformer;
    private ILogoutPerformer m_LogoutPerformer;

    private ISystem m_System;
    private Timer m_CameraListUpdateTimer;
    /**
     * Built while the service is constructed, which Android does on the main thread, so the
     * runnables posted to it run on the main thread.
     */
    private Handler m_Handler = new Handler();

    @Override
    public void onCreate()
    {
        Log.d(Utils.TAG, "[ClientService.onCreate] Entering");
    }

    @Override
    public void onDestroy()
    {
        Log.d(Utils.TAG, "[ClientService.onDestroy] Entering");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(Utils.TAG, "[ClientService.onStartCommand] Entering");
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d(Utils.TAG, "[ClientService.onBind] Entering");

        return m_Binder;
    }

    @Override
    public void onRebind(Intent intent)
    {
        Log.d(Utils.TAG, "[ClientService.onRebind] Entering");

        // Null until the first unbind; onRebind is only delivered because onUnbind returns true.
        if (m_SelfKillTimer != null)
        {
            Log.d(Utils.TAG, "[ClientService.onRebind] Canceling the service's self kill timer");
            // Cancelling drops the pending SelfKill task; the next onUnbind creates a fresh Timer,
            // since a cancelled Timer cannot schedule again.
            m_SelfKillTimer.cancel();
        }
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Log.d(Utils.TAG, "[ClientService.onUnbind] Entering, the service will kill itself within 60sec");

        // Each unbind replaces the field with a new Timer; returning true makes Android call
        // onRebind rather than onBind when clients come back, which is where the timer is
        // cancelled.
        m_SelfKillTimer = new Timer();
        m_SelfKillTimer.schedule(new SelfKill(), SelfKillDelayMS);

        return true;
    }

    public void setSystem(ISystem system)
    {
        m_System = system;
    }

    public void SetupRefreshCameraList(final List<ICameraListUpdatedListener> listeners, final SessionInfoEntity sessionInfo, int cameraListRefreshTimeoutSeconds)
    {
        // Cancels any earlier refresh first, so repeated setup calls never leave two refresh
        // timers running.
        StopRefreshCameraList();
        Log.d(Utils.TAG, "[ClientService.SetupRefreshCameraList] Starting camera list refresh.");

        m_CameraListUpdateTimer = new Timer();
        // Both the first delay and the period are the timeout in milliseconds: 30 seconds gives a
        // first tick at 30000 ms and then one every 30000 ms; zero or a negative value makes
        // Timer.schedule throw IllegalArgumentException.
        m_CameraListUpdateTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Timer ticks arrive on its own background thread, so each tick posts here and the
                // AsyncTask is created and executed on the main thread, where onPostExecute later
                // calls the listeners.
                m_Handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                       // A new task is built for every tick because an AsyncTask instance can be
                       // executed only once.
                       UpdateCameraListAsyncTask task = new UpdateCameraListAsyncTask();
                       task.listeners = listeners;
                       task.sessionInfo = sessionInfo;
                       task.execute();
                    }
                });
            }
        }, cameraListRefreshTimeoutSeconds * 1000, cameraListRefreshTimeoutSeconds * 1000);
    }

    public void StopRefreshCameraList()
    {
        if (m_CameraListUpdateTimer != null)
        {
            Log.d(Utils.TAG, "[ClientService.StopRefreshCameraList] Stopping camera list refresh.");
            // The field keeps the cancelled timer; calling this again only cancels it again, which
            // Timer allows.
            m_CameraListUpdateTimer.cancel();
        }
    }

    public class ClientServiceBinder extends Binder
    {
        public ClientService getService()
        {
            return ClientService.this;
        }
    }

    public void SetStopVideoPerformer(IStopVideoPerformer performer)
    {
        m_StopVideoPerformer = performer;
    }

    public void SetLogoutPerformer(ILogoutPerformer performer)
    {
        m_LogoutPerformer = performer;
    }

    /**
     * Runs on the self-kill Timer's background thread 60 seconds after the last unbind, in the
     * order stop video, then log out, then stopSelf.
     */
    private class SelfKill extends TimerTask
    {
        @Override
        public void run()
        {
            m_StopVideoPerformer.PerformStopVideo();
            m_LogoutPerformer.PerformLogout();
            ClientService.this.stopSelf();
        }
    }

    private class UpdateCameraListAsyncTask extends AsyncTask<Void, Void, Void>
    {
        List<ICameraListUpdatedListener> listeners;
        SessionInfoEntity sessionInfo;
        GetCamerasResponse getCamerasResponse = null;

        @Override
        protected Void doInBackground(Void... paramArrayOfVoid)
        {
            // Runs off the main thread so the GetCameras call does not block the UI; the result
            // waits in the field for onPostExecute.
            getCamerasResponse = m_System.GetCameras(sessionInfo);
            return null;
        }

        protected void onPostExecute(Void paramVoid)
        {
            // Listeners are notified in list order only when a response arrived and its error type
            // is ErrorType.None; a null response or any other error type is only logged.
            if (getCamerasResponse != null && getCamerasResponse.getErrorType().equals(ErrorType.None))
            {
                for (ICameraListUpdatedListener listener : listeners)
                {
                    listener.OnCameraListUpdated(getCamerasResponse.getCameras());
                }
                Log.d(Utils.TAG, "[UpdateCameraListAsyncTask.onPostExecute] updating cameras collection...");
            }
            else
            {
                if( getCamerasResponse != null )
                    Log.e(Utils.TAG, "[UpdateCameraListAsyncTask.onPostExecute] GetCameras Error: " + getCamerasResponse.getErrorType());
                else
                    Log.e(Utils.TAG, "[UpdateCameraListAsyncTask.onPostExecute] GetCameras Error: Did not receive valid response from the server...");
            }
        }
    }
}
