/*
 * Reads a channel id and a bind uid and registers them with the device-push API through
 * reportPush. doRun passes the job's token and secret into reportPush, then maps true and false to
 * codes 1 and 2 with empty bundles. Key-store, TLS and JSON exceptions inside reportPush collapse
 * into false. RemoteException and IOException escape it, and doRun turns them into code 2 with an
 * ERROR code or the ERROR_NETWORK flag.
 */
package com.baidu.netdisA.device.devicepush.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * Reports the push channel to the server using values stored in PersonalConfigStore. The receiver
 * gets code 1 or code 2.
 */
public class ReportPushJob extends BaseJob {

    private final String accessToken;

    private final Intent intent;

    private final String appSecret;

    private final ResultReceiver resultReceiver;

    ReportPushJob(Intent intent, String accessToken, String appSecret, ResultReceiver resultReceiver) {
        super("ReportPushJob");
        this.intent = intent;
        this.accessToken = accessToken;
        this.appSecret = appSecret;
        this.resultReceiver = resultReceiver;
    }

    @Override
    protected void doRun() {
        try {
            // Both values are fetched when the job runs, so whatever is stored at that moment is
            // what gets reported.
            final String channelId = PersonalConfigStore.getInstance().getString("channel_id");
            final String bindUid = PersonalConfigStore.getInstance().getString("bind_uid");
            // The job's own credentials are passed in explicitly because reportPush takes them as
            // parameters rather than reading the fields.
            final boolean result = reportPush(accessToken, appSecret, channelId, bindUid);
            if (this.resultReceiver != null) {
                if (result) {
                    this.resultReceiver.send(1, Bundle.EMPTY);
                } else {
                    this.resultReceiver.send(2, Bundle.EMPTY);
                }
            }
        }
        catch (RemoteException e) {
            if (this.resultReceiver != null) {
                final Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.netdisA.ERROR", e.getErrorCode());
                this.resultReceiver.send(2, bundle);
            }
        }
        catch (IOException e) {
            if (this.resultReceiver != null) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                this.resultReceiver.send(2, bundle);
            }
        }
    }

    //向服务端注册push信息
    public boolean reportPush(String accessToken, String appSecret, String channelId, String bindUid)
            throws RemoteException, IOException {
        // Being public and driven only by its parameters, reportPush can be called without going
        // through the job's fields or receiver.
        try {
            final StringBuilder sBuffer = new StringBuilder();
            sBuffer.append("reportPush channelId:").append(channelId).append(" ,bindUid:")
                    .append(bindUid);
            // 向服务端注册消息推送
            final DevicePushApi devicePushApi = new DevicePushApi(accessToken, appSecret);
            // channelId and bindUid go to reportChannel unchanged, and its boolean becomes the
            // method's result.
            return devicePushApi.reportChannel(channelId, bindUid);
        }
        catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
        }
        // Reached only after a caught security or JSON exception, which doRun then reports as code
        // 2 with an empty bundle.
        return false;
    }
}
