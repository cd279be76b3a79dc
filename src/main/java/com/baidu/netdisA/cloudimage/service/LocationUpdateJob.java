package com.baidu.netdisA.cloudimage.service;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.cloudimage.io.CloudImageApi;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * Sends the phone's location for the photos just backed up. The receiver gets 1 when the server
 * took it and 2 when it did not; server and network errors go through CloudImageJob.
 */
public class LocationUpdateJob extends CloudImageJob {
    private final double latitude;
    private final double longitude;

    public LocationUpdateJob(ServiceParams params, double latitude, double longitude) {
        super("LocationUpdateJob", params);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected void doWork() throws RemoteException, IOException {
        boolean updated = false;
        try {
            // uid holds the bduss and uname the uid (see CloudImageJob).
            updated = new CloudImageApi(uid, uname).updateLocation(latitude, longitude);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            updated = false;
        }
        if (receiver != null) {
            receiver.send(updated ? 1 : 2, Bundle.EMPTY);
        }
    }
}
