/*
 * Fills the Api hooks from one account's credentials. Every request is marked as needing auth. A
 * token derived from the credential is added as bdstoken unless the caller set one. Credential
 * cookies are attached only when the app's auth type is BDUSS.
 */
package com.baidu.netdisA.base.network;

import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.net.HttpRequest;
import com.baidu.netdisA.kernel.net.RequestParams;

/**
 * 接口
 */
public abstract class BdussApi extends Api {

    private static final String TAG = "BaseApi";

    protected final String mBduss;

    protected final String mUid;

    // bdstoken: 由bduss生成的参数
    private static final String BDSTOKEN = "bdstoken";

    // stoken的获取管理器
    private final BdussEncoder mBdussEncoder;

    /**
     * Derived from the credential by EncodeUtil.encode in the constructor. It is null when the
     * credential is empty, and handlerParams then adds nothing.
     */
    private final String mBdstoken;

    protected BdussApi(String bduss, String uid) {
        // 保存用户身份信息
        mBduss = bduss;
        mUid = uid;

        // Set bdstoken
        mBdstoken = TextUtils.isEmpty(mBduss) ? null : EncodeUtil.encode(mBduss, false);

        // 根据BDUSS设置stoken的管理器
        mBdussEncoder = new BdussEncoder(mBduss);
    }


    @Override
    protected RequestParams handlerParams(RequestParams params) {
        if(null == params){
            params = new RequestParams();
        }
        // Append bdstoken
        if (!TextUtils.isEmpty(mBdstoken) && !params.contains(BDSTOKEN)) {
            // A bdstoken already present in params is left untouched, so a caller's value wins
            // over the derived one.
            params.add(BDSTOKEN, mBdstoken);
        }
        return params;
    }

    @Override
    protected void setHttpRequest(HttpRequest request) {
        // Setting this flag makes RequestUrlBuilder add the common auth parameters to every
        // request from this class.
        request.setRequiresAuth(true);
    }

    @Override
    protected <T extends HttpRequest> void setCookie(T request) {
        // Set cookie
        if (AccountUtils.AuthType.BDUSS == AccountUtils.authType) {
            // Set bduss & stoken
            String oldcookies = TextUtils.isEmpty(mBduss) ? "" : "BDUSS=" + mBduss;
            // Starts from BDUSS=<value>, or from an empty string when there is none. The encoder
            // then appends its cookies in turn: PANPSC, then SBOXTKN, then stoken.
            String cookie = mBdussEncoder.appendPanpscCookie(oldcookies);
            cookie = mBdussEncoder.appendSboxtknCookie(cookie);
            cookie = mBdussEncoder.appendStokenCookie(cookie);
            request.setAccountAuth(mBduss, mUid);
            request.addCookie(cookie);
        }
    }
}
