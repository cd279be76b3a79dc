/*
 * Tries for a location fix when RecentPhotoFinder returns unlocated photos for a three-minute
 * window, then hands control back to photo backup. With such photos, requestLocation starts a
 * low-power fix (GPS off, no address, gcj02 coordinates) and registers a LocationMarkListener.
 * Otherwise it calls onLocationResult directly. LocationMarkResultReceiver holds the marker
 * through WeakRefResultReceiver and forwards each result to onLocationResult.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.RecentPhotoFinder;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

import java.util.List;

class LocationMarker {
    /**
     * Called when location handling is over. Restarts photo backup if it is enabled. Otherwise, if
     * all auto backup is off, the observers are set again from the settings (unregistered when
     * nothing needs them).
     */
    final void onLocationResult() {
        AutoBackupSettings settings = new AutoBackupSettings();
        final boolean autoBackupPhoto = settings.isPhotoAutoBackup();
        if (autoBackupPhoto) {
            AlbumBackupController.startBackupService(false, 1);
        } else if(!settings.isAutoBackupEnabled()) {
            AlbumBackupController.broadcastObserverState();
        }
    }

    static class LocationMarkResultReceiver extends WeakRefResultReceiver<LocationMarker> {
        public LocationMarkResultReceiver(LocationMarker localLocationMarker, Handler handler) {
            super(localLocationMarker, handler);
        }

        @Override
        protected void onResult(@NonNull LocationMarker reference, int resultCode, Bundle resultData) {
            reference.onLocationResult();
        }

    }

    /**
     * Synchronized on the marker, so concurrent calls run one after another; each call that finds
     * photos creates and starts its own LocationClient.
     */
    synchronized void requestLocation() {
        List<String> paths = RecentPhotoFinder.findRecentUnlocatedPhotos(BaseApplication.getAppContext(), 3 * DateUtils.MINUTE_IN_MILLIS);
        if (CollectionUtils.isNotEmpty(paths)) {
            LocationClient locationClient = new LocationClient(BaseApplication.getAppContext());
            locationClient.registerLocationListener(new LocationMarkListener(this, locationClient));
            LocationClientOption locationOption = new LocationClientOption();
            locationOption.setOpenGps(false);
            locationOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            locationOption.setIsNeedAddress(false);
            locationOption.setCoorType("gcj02");
            locationClient.setLocOption(locationOption);
            locationClient.start();
            locationClient.requestLocation();
        } else {
            // Without photos to locate, backup continues at once instead of waiting for a fix.
            onLocationResult();
        }
    }

}
