// Stand-in for the location SDK (com.baidu.location), which no registry serves: answers from the
// platform LocationManager's last known fix (no location server).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each requestLocation (while started) answers the listeners once, on the main thread, with the
 * newest last-known fix from the providers the option allows, converted to the option's coordinate
 * type; without a fix the answer has locType TypeCriteriaException.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * This only sets a flag, so no listener hears anything until requestLocation. The real client
     * starts locating itself once start is called.
     */
    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    /**
     * Only 0 and 1 come back here. The real client also refuses with other codes, such as when no
     * listener is registered or when requests come too often.
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        final BDLocation result = locate();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<BDLocationListener> copy;
                synchronized (LocationClient.this) {
                    copy = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener l : copy) {
                    l.onReceiveLocation(result);
                }
            }
        });
        return 0;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        String[] providers = option.openGps && option.mode != LocationClientOption.LocationMode.Battery_Saving
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        try {
            for (String p : providers) {
                Location l = lm == null ? null : lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            return result;
        }
        double[] c = Coords.convert(best.getLatitude(), best.getLongitude(), option.coorType);
        result.setLatitude(c[0]);
        result.setLongitude(c[1]);
        result.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        return result;
    }
}
