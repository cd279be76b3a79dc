// Stand-in for the sign-in SDK (com.baidu.sapi2), which no registry serves: local accounts, no passport server.
package com.baidu.sapi2;

import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Account calls answered from the local session: a call succeeds only with the bduss of the
 * signed-in session. Callbacks run on the calling thread before the call returns.
 */
public class SapiAccountService {
    public static final int ERROR_INVALID_ARG = -201;

    private final SapiAccountManager manager;

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    /** The stoken of each tpl for this session (derived from the session's ptoken); empty on failure. */
    public Map<String, String> getTplStoken(GetTplStokenCallback callback, String bduss, List<String> tpls) {
        if (callback == null || tpls == null || tpls.isEmpty()) {
            throw new IllegalArgumentException("callback and tpl list must not be empty");
        }
        GetTplStokenResult result = new GetTplStokenResult();
        SapiAccount session = manager.getSession();
        callback.onStart();
        if (session == null || session.ptoken == null) {
            result.failureType = GetTplStokenResult.FailureType.PTOKEN_EMPTY;
            result.setResultCode(SapiResult.ERROR_CODE_BDUSS_EXPIRED);
            result.setResultMsg("no session");
            callback.onFailure(result);
        } else if (!session.bduss.equals(bduss)) {
            result.failureType = GetTplStokenResult.FailureType.BDUSS_PTOKEN_NOT_MATCH;
            result.setResultCode(SapiResult.ERROR_CODE_BDUSS_EXPIRED);
            result.setResultMsg("bduss does not match the session");
            callback.onFailure(result);
        } else {
            for (String tpl : tpls) {
                result.tplStokenMap.put(tpl, digest(session.ptoken + ":" + tpl));
            }
            callback.onSuccess(result);
        }
        callback.onFinish();
        return new HashMap<String, String>(result.tplStokenMap);
    }

    public void getUserInfo(GetUserInfoCallback callback, String bduss) {
        GetUserInfoResult result = new GetUserInfoResult();
        SapiAccount session = manager.getSession();
        callback.onStart();
        if (session == null || !session.bduss.equals(bduss)) {
            result.setResultCode(SapiResult.ERROR_CODE_BDUSS_EXPIRED);
            result.setResultMsg("bduss expired");
            callback.onBdussExpired(result);
        } else {
            result.uid = session.uid;
            result.displayname = session.displayname;
            callback.onSuccess(result);
        }
        callback.onFinish();
    }

    public void setPortrait(SetPortraitCallback callback, String bduss, byte[] image, String contentType) {
        SetPortraitResult result = new SetPortraitResult();
        SapiAccount session = manager.getSession();
        callback.onStart();
        if (session == null || !session.bduss.equals(bduss)) {
            result.setResultCode(SapiResult.ERROR_CODE_BDUSS_EXPIRED);
            result.setResultMsg("bduss expired");
            callback.onBdussExpired(result);
        } else if (image == null || image.length == 0) {
            result.setResultCode(ERROR_INVALID_ARG);
            result.setResultMsg("empty image");
            callback.onFailure(result);
        } else {
            callback.onSuccess(result);
        }
        callback.onFinish();
    }

    private static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
