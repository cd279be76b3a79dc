/*
 * Wraps the network calls for ad data in retry loops and narrows their checked exceptions to the
 * two the service jobs handle, IOException and RemoteException. Each attempt builds a fresh client
 * from the app key and secret and returns on the first success. A shared counter allows up to
 * three attempts. Key, SSL and JSON errors only use up an attempt, and if all three attempts fail
 * that way the fetch methods return null. The callback methods post to a URL, either once or under
 * the same three-attempt limit.
 */
package com.baidu.netdisA.advertise.service;

import android.content.ContentProviderOperation;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.advertise.io.SplashCallbackApi;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

public class AdvertiseApi {

    /**
     * Returns the server's tab data as a pair of a version string and a batch of content provider
     * operations, or null. An empty version or timestamp skips the request entirely and yields
     * null.
     */
    Pair<String, ArrayList<ContentProviderOperation>> getAdvertisesTab(String appKey, String appSecret,
                                                                       String version, String timeStamp, String uk, String dspType)
            throws IOException, RemoteException {
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(timeStamp)) {
            int retryTimes = 0;
            do {
                try {
                    com.baidu.netdisA.advertise.io.AdvertiseApi advertiseApi = new com.baidu.netdisA.advertise.io.AdvertiseApi(appKey, appSecret);
                    return advertiseApi.fetchAdvertisesTab(version, timeStamp, uk, dspType);
                } catch (KeyManagementException e) {
                    retryTimes++;
                    e.getMessage();
                } catch (UnrecoverableKeyException e) {
                    retryTimes++;
                    e.getMessage();
                } catch (NoSuchAlgorithmException e) {
                    retryTimes++;
                    e.getMessage();
                } catch (KeyStoreException e) {
                    retryTimes++;
                    e.getMessage();
                } catch (JSONException e) {
                    e.getMessage();
                    retryTimes++;
                } catch (IOException e) {
                    // The counter reads 0, 1 and 2 on the three attempts, so an IOException on the
                    // third attempt (counter 2) propagates instead of being swallowed.
                    if (retryTimes == 2) {
                        throw e;
                    }
                    retryTimes++;
                } catch (RemoteException e) {
                    // only error code 101 is retried
                    if (e.getErrorCode() == 101) {
                        if (retryTimes == 2) {
                            throw e;
                        }
                        retryTimes++;
                    } else {
                        // Any other remote error code is rethrown on its first occurrence, with no
                        // further attempts.
                        throw e;
                    }
                }
            }
            while (retryTimes <= 2);
        }
        // Reached after three attempts that failed with key, SSL or JSON errors, or when the
        // inputs were empty.
        return null;
    }

    /**
     * Fetches one ad for a position with the same retry rules as the tab request. An empty posId
     * or timestamp returns null without making a request.
     */
    Advertise getAdvertise(String appKey, String appSecret,
                           String posId, String adId, int width, int height, String dspType,
                           boolean multi, String timeStamp, String uk) throws IOException, RemoteException {
        if (!TextUtils.isEmpty(posId) && !TextUtils.isEmpty(timeStamp)) {
            int retryTimes = 0;
            do {
                try {
                    com.baidu.netdisA.advertise.io.AdvertiseApi advertiseApi = new com.baidu.netdisA.advertise.io.AdvertiseApi(appKey, appSecret);
                    return advertiseApi.fetchAdvertise(posId, adId, timeStamp, width, height, dspType, multi, uk);
                } catch (KeyManagementException e) {
                    retryTimes++;
                    e.getMessage();
                } catch (UnrecoverableKeyException e) {
                    retryTimes++;
                    e.getMessage();
                } catch (NoSuchAlgorithmException e) {
                    retryTimes++;
                    e.getMessage();
                } catch (KeyStoreException e) {
                    retryTimes++;
                    e.getMessage();
                } catch (JSONException e) {
                    e.getMessage();
                    retryTimes++;
                } catch (IOException e) {
                    if (retryTimes == 2) {
                        throw e;
                    }
                    retryTimes++;
                } catch (RemoteException e) {
                    // only error code 101 is retried
                    if (e.getErrorCode() == 101) {
                        if (retryTimes == 2) {
                            throw e;
                        }
                        retryTimes++;
                    } else {
                        throw e;
                    }
                }
            }
            while (retryTimes <= 2);
        }
        return null;
    }

    /**
     * A single attempt with no retry.
     */
    void reportCallback(String url) throws RemoteException, IOException {
        SplashCallbackApi api = new SplashCallbackApi();
        // Any failure reaches the caller directly through the declared exceptions.
        api.sendSplashCallback(url);
    }

    /**
     * Posts the splash callback with up to three attempts. Only a RemoteException on the third
     * attempt is thrown. IO, key and JSON failures just advance the counter, so three of them end
     * the loop and the method returns normally.
     */
    void reportSplashCallback(String url) throws RemoteException, IOException {
        int retryTimes = 0;
        do {
            try {
                com.baidu.netdisA.advertise.io.SplashCallbackApi api = new com.baidu.netdisA.advertise.io.SplashCallbackApi();
                api.sendRequest(url);
                return;
            } catch (KeyManagementException e) {
                retryTimes++;
                e.getMessage();
            } catch (UnrecoverableKeyException e) {
                retryTimes++;
                e.getMessage();
            } catch (NoSuchAlgorithmException e) {
                retryTimes++;
                e.getMessage();
            } catch (KeyStoreException e) {
                retryTimes++;
                e.getMessage();
            } catch (JSONException e) {
                e.getMessage();
                retryTimes++;
            } catch (IOException e) {
                retryTimes++;
            } catch (RemoteException e) {
                if (retryTimes == 2) {
                    throw e;
                }
                retryTimes++;
            }
        }
        while (retryTimes <= 2);
    }
}
