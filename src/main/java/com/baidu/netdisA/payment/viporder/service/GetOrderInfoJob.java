/*
 * Background job that fetches purchase information for the product parameters in its intent and
 * reports the outcome to a ResultReceiver. doRun reads the extra and calls VipOrderClient through
 * fetchPurchaseInfo. On success it sends code 1 with the parcelled bean; on any failure it sends
 * code 2, with Bundle contents that tell a forwarded error code, a network failure and a silent
 * failure apart.
 */
package com.baidu.netdisA.payment.viporder.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.payment.viporder.io.VipOrderClient;
import com.baidu.netdisA.payment.viporder.io.model.PurchaseInfoBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 获取vip购买信息
 *
 */
class GetOrderInfoJob extends BaseJob {

    private final Intent intent;

    private final String bduss;

    private final String uid;

    private final ResultReceiver receiver;

    GetOrderInfoJob(Intent intent, String bduss, String uid,
                    ResultReceiver receiver) {
        super("GetOrderInfoJob");
        this.intent = intent;
        this.bduss = bduss;
        this.uid = uid;
        this.receiver = receiver;
    }

    /**
     * Swallows the TLS, key store, encoding and JSON exceptions and returns null instead, so only
     * RemoteException and IOException reach doRun. Because UnsupportedEncodingException is listed
     * here, it never reaches doRun's IOException branch, although it is an IOException.
     */
    private PurchaseInfoBean fetchPurchaseInfo(String queryParams) throws RemoteException, IOException {
        PurchaseInfoBean purchaseInfoBean = null;
        try {
            VipOrderClient client = new VipOrderClient(bduss, uid);
            purchaseInfoBean = client.fetchPurchaseInfo(queryParams);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException
                | NoSuchAlgorithmException | KeyStoreException | UnsupportedEncodingException
                | JSONException e) {
            // ignore
        }
        return purchaseInfoBean;
    }

    @Override
    protected void doRun() {
        try {
            // A missing extra gives null, which VipOrderClient appends to the URL as the text
            // null.
            final PurchaseInfoBean purchaseInfoBean =
                    fetchPurchaseInfo(intent.getStringExtra("com.baidu.netdisA.extra.PRODUCT_INFO"));
            // With a null receiver the request still runs, but no result is delivered.
            if (receiver != null) {
                if (purchaseInfoBean != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("com.baidu.netdisA.RESULT", purchaseInfoBean);
                    receiver.send(1, bundle);
                } else {
                    // A null bean is reported as code 2 with an empty Bundle, so the receiver gets
                    // neither an error code nor the network flag.
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            if (receiver != null) {
                final Bundle bundle = new Bundle();
                // Forwards the exception's error code under the error key; the network flag is
                // absent in this case.
                bundle.putInt("com.baidu.netdisA.ERROR", e.getErrorCode());
                receiver.send(2, bundle);
            }
        } catch (IOException e) {
            if (receiver != null) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                receiver.send(2, bundle);
            }
        }
    }

}
