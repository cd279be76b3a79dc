/*
 * Runs at most one location search at a time. refreshLocation2 sets the waiting flag and asks each
 * enabled provider for a single update. Whichever comes first (a fix, the timeout, or finding no
 * provider at all) calls finish. finish clears the flag under the lock, cancels the timeout and
 * the listener, and tells a copy of the callback list, so later results of the same search are
 * dropped. The listener, the timeout and the handler all run on the main looper.
 */
package com.baidu.devicesecurity.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds where the phone is for the locate command: asks the GPS and network providers for one fix
 * and tells every registered callback. A fix is reported with upload type 2; when no provider is on
 * or no fix arrives in time, type 4 is reported with a null location.
 */
public class FindLocationUtil {

    /** Told once per refresh. */
    public interface LocationCallback {
        /**
         * rawUploadType is UPLOAD_TYPE_LOCATED with the fix and its provider name as type, or
         * UPLOAD_TYPE_FAILED with both location and type null.
         */
        void onLocationReceived(Location location, String type, int rawUploadType);
    }

    static final int UPLOAD_TYPE_LOCATED = 2;

    static final int UPLOAD_TYPE_FAILED = 4;

    /**
     * 60 * 1000 ms, so a search that gets no fix gives up after one minute.
     */
    private static final long TIMEOUT_MS = 60 * 1000L;

    private static FindLocationUtil instance;

    private final LocationManager locationManager;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<LocationCallback> callbacks = new ArrayList<LocationCallback>();

    /**
     * True from the start of a search until finish runs, and read and written only under this
     * object's lock.
     */
    private boolean waiting;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // When both GPS and network answer, the second fix finds waiting already false, and
            // finish returns at once.
            finish(location, location.getProvider(), UPLOAD_TYPE_LOCATED);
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

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(null, null, UPLOAD_TYPE_FAILED);
        }
    };

    private FindLocationUtil(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized FindLocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FindLocationUtil(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void addCallback(LocationCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(LocationCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Starts one search on every enabled provider among GPS and network; a search already running
     * is not started twice.
     */
    public void refreshLocation2() {
        synchronized (this) {
            if (waiting) {
                return;
            }
            waiting = true;
        }
        boolean requested = false;
        String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
        for (String provider : providers) {
            try {
                // A provider that is switched off is skipped. A SecurityException or
                // IllegalArgumentException is logged, and the next provider is still tried.
                if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                    locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
                    requested = true;
                }
            } catch (SecurityException e) {
                DsLog.error("FindLocationUtil", e.getMessage(), e);
            } catch (IllegalArgumentException e) {
                DsLog.error("FindLocationUtil", e.getMessage(), e);
            }
        }
        if (requested) {
            handler.postDelayed(timeout, TIMEOUT_MS);
        } else {
            // No request was made, for example with both providers off, so callbacks hear of the
            // failure at once rather than after the timeout.
            finish(null, null, UPLOAD_TYPE_FAILED);
        }
    }

    private void finish(Location location, String type, int uploadType) {
        List<LocationCallback> targets;
        synchronized (this) {
            if (!waiting) {
                return;
            }
            waiting = false;
            // Callbacks are told from a copy taken under the lock, so a callback may add or remove
            // callbacks while it is being told.
            targets = new ArrayList<LocationCallback>(callbacks);
        }
        handler.removeCallbacks(timeout);
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
        for (LocationCallback callback : targets) {
            callback.onLocationReceived(location, type, uploadType);
        }
    }
}
