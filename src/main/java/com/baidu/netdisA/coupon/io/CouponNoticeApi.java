/*
 * Client for the membership notice endpoint, acting for the account whose bduss and uid are given
 * to the constructor. Both calls build a GET request with the same last_msg_time and msg_tpl
 * parameters. They differ only in the method value in the URL and in the parser that turns the
 * reply into a response object. RequestExecutor runs the request, and the parser's result is
 * returned.
 */
package com.baidu.netdisA.coupon.io;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.coupon.io.CouponInfoParser;
import com.baidu.netdisA.coupon.io.CouponOverdueParser;
import com.baidu.netdisA.coupon.io.model.CouponInfoResponse;
import com.baidu.netdisA.coupon.io.model.CouponOverdueReadResponse;
import com.baidu.netdisA.kernel.net.RequestParams;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;
import java.io.IOException;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

public class CouponNoticeApi extends BdussApi {

    public CouponNoticeApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * Fetches notices relative to lastMsgTime. Every checked failure from key setup, encoding,
     * JSON parsing, the remote call or I/O is passed to the caller.
     */
    public CouponInfoResponse getCouponInfo(long lastMsgTime) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            UnsupportedEncodingException, JSONException,
            RemoteException, IOException {
        String url = NetworkConfig.getMembershipUrl() + "/notice?method=get";
        RequestParams params = new RequestParams();
        params.add("last_msg_time", String.valueOf(lastMsgTime));
        params.add("msg_tpl", "1");
        return (CouponInfoResponse) new RequestExecutor<CouponInfoResponse>().execute(buildGetRequest(
                url, params), new CouponInfoParser());
    }

    /**
     * Sends method=set with the same parameter values as getCouponInfo, so a caller can pass one
     * timestamp to both calls.
     */
    public CouponOverdueReadResponse setCouponOverdueRead(long lastMsgTime) throws KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            UnsupportedEncodingException, JSONException,
            RemoteException, IOException {
        String url = NetworkConfig.getMembershipUrl() + "/notice?method=set";
        RequestParams params = new RequestParams();
        params.add("last_msg_time", String.valueOf(lastMsgTime));
        params.add("msg_tpl", "1");
        return (CouponOverdueReadResponse) new RequestExecutor<CouponOverdueReadResponse>()
                .execute(buildGetRequest(url, params), new CouponOverdueParser());

    }
}
