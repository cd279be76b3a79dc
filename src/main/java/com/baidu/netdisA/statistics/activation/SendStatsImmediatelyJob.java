/*
 * Runs one ActivationApi.sendStats call as a background job, with the account, type and values
 * fixed when the job is built. doRun makes a new ActivationApi for that account, and any checked
 * failure of the send ends the job with no result.
 */
package com.baidu.netdisA.statistics.activation;

import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.statistics.activation.io.ActivationApi;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;

import org.json.JSONException;

/**
 * Sends one statistics record at once instead of with the next batch. A failed send is dropped;
 * nobody waits for it.
 */
class SendStatsImmediatelyJob extends BaseJob {
    private final String bduss;
    private final String uid;
    private final String type;
    private final List<String> values;

    SendStatsImmediatelyJob(String bduss, String uid, String type, List<String> values) {
        super("SendStatsImmediatelyJob");
        this.bduss = bduss;
        this.uid = uid;
        this.type = type;
        // The list is kept as given, not copied, so changes the caller makes before the job runs
        // reach the request.
        this.values = values;
    }

    @Override
    protected void doRun() {
        try {
            new ActivationApi(bduss, uid).sendStats(type, values);
        } catch (RemoteException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } catch (JSONException e) {
            e.getMessage();
        } catch (GeneralSecurityException e) {
            // GeneralSecurityException also covers the key and algorithm exceptions that sendStats
            // declares.
            e.getMessage();
        }
    }
}
