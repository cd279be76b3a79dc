/*
 * Builds and sends the two membership-order requests, querying one order by number and fetching
 * purchase information, using the token and uid held by the BdussApi base class. Each method
 * builds a URL from the configured membership base and adds the BDUSS token as a request
 * parameter. It then makes a POST or GET request through inherited helpers and hands it to a fresh
 * RequestExecutor with the matching parser, which returns the typed result. Checked exceptions
 * from the network, TLS, key store and JSON layers pass straight to the caller.
 */
package com.baidu.netdisA.payment.viporder.io;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.payment.viporder.io.parser.OrderInfoParser;
import com.baidu.netdisA.payment.viporder.io.parser.PurchaseInfoParser;
import com.baidu.netdisA.payment.viporder.io.model.Order;
import com.baidu.netdisA.payment.viporder.io.model.PurchaseInfoBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class VipOrderClient extends BdussApi {
    public VipOrderClient(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * Sends the order number and token in a POST, so the reply is parsed by OrderInfoParser into a
     * single Order.
     */
    public Order queryOrder(String orderNo) throws JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            UnsupportedEncodingException, IOException, RemoteException {
        String url = NetworkConfig.getMembershipUrl() + "/order?method=query";
        RequestParams params = new RequestParams();
        params.add("BDUSS", mBduss);
        params.add("order_no", orderNo);
        RequestExecutor<Order> executor = new RequestExecutor<Order>();
        return executor.execute(buildPostRequest(url, params), new OrderInfoParser());
    }

    public PurchaseInfoBean fetchPurchaseInfo(String extraParams) throws JSONException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, UnsupportedEncodingException, IOException, RemoteException {
        // extraParams is appended as raw text after the fixed query, so any parameters it carries
        // need their own leading '&'. A null value appends the text null, by string concatenation.
        String url = NetworkConfig.getMembershipUrl()
                + "/product?method=purchase&order_expire=1&clientinfo=android-7-8"
                + extraParams;

        RequestParams params = new RequestParams();
        params.add("BDUSS", mBduss);

        RequestExecutor<PurchaseInfoBean> executor = new RequestExecutor<PurchaseInfoBean>();
        return executor.execute(buildGetRequest(url, params), new PurchaseInfoParser());
    }
}
