/*
 * Fetches a captcha for the product string carried in the intent and passes the GetCaptchaResponse
 * back as a parcelable under the RESULT key with code 1. fetchCaptcha turns key-store, SSL and
 * JSON failures into a null response. doRun maps that null the same way AccountSwitchJob maps a
 * failed query. Nothing is sent when the receiver is null.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.GetCaptchaResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class CaptchaJob extends CloudP2PSyncJob {

    public CaptchaJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String accessToken) {
        super("GetCaptchaJob", context, intent, receiver, userId, accessToken);
    }

    /**
     * 获取验证码
     */
    private GetCaptchaResponse fetchCaptcha(String userId, String accessToken, String prod)
            throws RemoteException, IOException {
        GetCaptchaResponse response = null;
        try {
            CloudP2pApi api = new CloudP2pApi(userId, accessToken);
            // Any of the caught exceptions leaves response null, and the empty catch adds nothing
            // to the result.
            response = api.getCaptcha(prod);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {

        }
        return response;
    }

    @Override
    protected void doRun() {
        super.doRun();
        // If the extra is absent, prod is null and goes to getCaptcha unchanged.
        String prod = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_PROD");
        try {
            GetCaptchaResponse response = fetchCaptcha(userId, accessToken, prod);
            if (receiver != null) {
                // A null response is reported as code 2 with an empty bundle. RemoteException and
                // IOException are mapped by ServiceHelper instead.
                if (response != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.baidu.netdisA.RESULT", response);
                    receiver.send(1, bundle);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }


}
