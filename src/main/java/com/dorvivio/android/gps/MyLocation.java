/*
 * Gets one location on demand: it registers a single listener with each enabled provider and posts
 * a timeout on the main thread, and whichever of the first location or the timeout comes first
 * unregisters everything and calls the LocationResult once.
 */
package com.dorvivio.android.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorvivio.android.common.Utils;

/**
 * Asks the location manager for a current fix from the GPS and network providers that are enabled,
 * and reports the first one, or null when none comes within TIME_LIMIT_MS.
 */
public class MyLocation {

	private static final long TIME_LIMIT_MS = 20000;

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	public void getLocation(Context context, final LocationResult result) {
		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The timeout and the location callbacks both run on the main looper, so m_reported is
		// only touched from one thread.
		final Handler handler = new Handler(Looper.getMainLooper());

		// Reports once: the first fix, or null at the time limit, whichever comes first.
		final LocationListener listener = new LocationListener() {
			private boolean m_reported = false;

			@Override
			public void onLocationChanged(Location location) {
				if (!m_reported) {
					m_reported = true;
					// Cancels the pending timeout, the only thing this handler carries.
					handler.removeCallbacksAndMessages(null);
					locationManager.removeUpdates(this);
					result.gotLocation(location);
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};

		boolean requested = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
					requested = true;
				}
			} catch (Exception e) {
				Log.e(Utils.TAG, "[MyLocation.getLocation] Cannot use provider " + provider, e);
			}
		}

		if (!requested) {
			// With no provider listening nothing can arrive, so null is reported at once and no
			// timeout is posted.
			result.gotLocation(null);
			return;
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Goes through the listener with null so the report-once check, handler cleanup
				// and unregistering apply to the timeout as well.
				listener.onLocationChanged((Location) null);
			}
		}, TIME_LIMIT_MS);
	}
}
