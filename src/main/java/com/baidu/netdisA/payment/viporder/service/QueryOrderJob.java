/*
 * Background job that queries one order by the number in its intent and reports the outcome to a
 * ResultReceiver. doRun calls VipOrderClient through queryOrder and, on success, sends code 1 with
 * the parcelled Order. A failure sends code 2 with one of three Bundles: an empty one, an error
 * code from RemoteException, or a network flag for IOException. With a null receiver the job still
 * queries but sends nothing.
 */
package com.baidu.netdisA.payment.viporder.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.payment.viporder.io.VipOrderClient;
import com.baidu.netdisA.payment.viporder.io.model.Order;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * vip订单查询
 *
 */
class QueryOrderJob extends BaseJob {

    private final Intent intent;

    private final String bduss;

    private final String uid;

    private final ResultReceiver receiver;

    QueryOrderJob(Intent intent, String bduss, String uid,
                  ResultReceiver receiver) {
        super("QueryOrderJob");
        this.intent = intent;
        this.bduss = bduss;
        this.uid = uid;
        this.receiver = receiver;
    }

    /**
     * Returns null instead of throwing for TLS, key store, encoding and JSON failures, so only
     * RemoteException and IOException reach doRun. UnsupportedEncodingException, though an
     * IOException, is absorbed here and never sets the network flag.
     */
    private Order queryOrder(String orderNo) throws RemoteException, IOException {
        Order order = null;
        try {
            VipOrderClient client = new VipOrderClient(bduss, uid);
            order = client.queryOrder(orderNo);
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException
                | NoSuchAlgorithmException | KeyStoreException | UnsupportedEncodingException
                | JSONException e) {
            // ignore
        }
        return order;
    }

    @Override
    protected void doRun() {
        try {
            // The order number comes from the extra that VipOrderLauncher.queryOrder sets; a
            // missing extra yields null.
            final Order order = queryOrder(intent.getStringExtra("com.baidu.netdisA.extra.ORDER_NO"));
            if (receiver != null) {
                if (order != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("com.baidu.netdisA.RESULT", order);
                    receiver.send(1, bundle);
                } else {
                    // A null Order, such as one left by a swallowed exception, becomes code 2 with
                    // no error details.
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            if (receiver != null) {
                final Bundle bundle = new Bundle();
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
