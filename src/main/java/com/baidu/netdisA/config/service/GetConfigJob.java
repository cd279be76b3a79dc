/*
 * Reads the held versions, asks ConfigFetcher for the configurations, writes the answers into
 * ConfigStore with one commit and then answers the receiver. When the fetch throws, nothing is
 * stored and only the error reaches the receiver.
 */
package com.baidu.netdisA.config.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.config.io.ConfigFetcher;
import com.baidu.netdisA.config.io.response.ConfigResponse;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Fetches the named configurations with the versions held ("0" for none) and stores each value
 * the server returns in ConfigStore under its key, its version under key + "_version". The
 * receiver gets 1 on success, 2 on failure.
 */
class GetConfigJob extends BaseJob {
    private final ResultReceiver receiver;
    private final String bduss;
    private final String uid;
    private final String[] keys;

    GetConfigJob(ResultReceiver receiver, String bduss, String uid, String[] keys) {
        super("GetConfigJob");
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
        this.keys = keys;
    }

    @Override
    protected void doRun() {
        ConfigStore store = ConfigStore.getInstance();
        HashMap<String, String> versions = new HashMap<String, String>();
        for (String key : keys) {
            // A key never fetched sends "0", giving {"private_vip_tip" -> "0"} on the first run.
            versions.put(key, store.getString(key + "_version", "0"));
        }
        try {
            List<ConfigResponse> configs = new ConfigFetcher(bduss, uid).fetchConfigs(versions);
            for (ConfigResponse config : configs) {
                // Entries without a key or value are skipped, so nothing is stored under a null
                // key and no value is overwritten with null.
                if (config == null || config.key == null || config.value == null) {
                    continue;
                }
                store.putString(config.key, config.value);
                // Without a version the new value is still stored, but the old version stays, so
                // the next request sends that older number.
                if (config.version != null) {
                    store.putString(config.key + "_version", config.version);
                }
            }
            // The puts are committed once, after the loop, and only when the fetch returned.
            store.commit();
            if (receiver != null) {
                receiver.send(1, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            // Server errors pass through sendErrorResult with their code, I/O failures are
            // reported as network errors, and malformed JSON and security failures both send the
            // plain failure code 2.
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        } catch (JSONException e) {
            sendFailed();
        } catch (GeneralSecurityException e) {
            sendFailed();
        }
    }

    private void sendFailed() {
        if (receiver != null) {
            receiver.send(2, Bundle.EMPTY);
        }
    }
}
