/*
 * Acts as a one-shot location callback: on the first result it stops the client and detaches
 * itself. It then either sends the coordinates through CloudImageService, whose result comes back
 * on a main-thread handler, or tells the marker to go on without a location.
 */
package com.baidu.netdisA.backup.albumbackup;

import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudimage.service.CloudImageService;

class LocationMarkListener implements BDLocationListener {
    final LocationMarker marker;
    final LocationClient client;

    LocationMarkListener(LocationMarker marker, LocationClient client) {
        this.marker = marker;
        this.client = client;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        client.stop();
        client.unRegisterLocationListener(this);
        if (location == null) {
            marker.onLocationResult();
            return;
        }
        int errorCode = location.getLocType();
        // Location types 62, 63 and 67, and 162 through 167, count as failures. Any other type
        // counts as a fix.
        if (errorCode != 62 && errorCode != 63 && errorCode != 67
                && (errorCode < 162 || errorCode > 167)) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            new StringBuilder("latitude=").append(latitude).append(" longitude=").append(longitude);
            CloudImageService.startLocationUpdate(BaseApplication.getAppContext(), latitude,
                    longitude, new LocationMarker.LocationMarkResultReceiver(marker,
                            new Handler(BaseApplication.getAppContext().getMainLooper())));
        } else {
            // 定位失败时不打标，直接继续
            marker.onLocationResult();
        }
    }
}
