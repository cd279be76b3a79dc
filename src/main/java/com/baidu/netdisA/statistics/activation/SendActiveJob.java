/*
 * Runs one activity report through ActivationApi.reportUser for the bduss and uid the service
 * checked against the current login. The server's user info string goes to the optional
 * ResultReceiver under com.baidu.netdisA.RESULT with code 1. Parse and security failures answer 2,
 * and remote and network errors go to ServiceHelper.
 */
package com.baidu.netdisA.statistics.activation;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.statistics.activation.io.ActivationApi;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;

/**
 * Reports one activity of the account (actionType); on success ActivateParser keeps today's date
 * under the action type, so ActivationStats sends it at most once a day.
 */
class SendActiveJob extends BaseJob {
    private final ResultReceiver receiver;
    private final String bduss;
    private final String uid;
    private final String actionType;
    private final String channelId;
    private final String bindUid;

    SendActiveJob(ResultReceiver receiver, String bduss, String uid, String actionType,
            String channelId, String bindUid) {
        super("SendActiveJob");
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
        this.actionType = actionType;
        this.channelId = channelId;
        this.bindUid = bindUid;
    }

    @Override
    protected void doRun() {
        try {
            // actionType is passed twice, as the action and as the last argument. channelId and
            // bindUid may be null when the intent lacked them.
            String uinfo = new ActivationApi(bduss, uid).reportUser(actionType, channelId, bindUid, actionType);
            if (receiver != null) {
                // A new Bundle is built here, unlike the Bundle.EMPTY used for failures, because
                // the success reply carries the user info.
                Bundle data = new Bundle();
                data.putString("com.baidu.netdisA.RESULT", uinfo);
                receiver.send(1, data);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        } catch (JSONException e) {
            sendFailed();
        } catch (GeneralSecurityException e) {
            sendFailed();
        }
    }

    /**
     * Without a receiver, failures are silent, and this job writes no stored flags either way.
     */
    private void sendFailed() {
        if (receiver != null) {
            receiver.send(2, Bundle.EMPTY);
        }
    }
}
