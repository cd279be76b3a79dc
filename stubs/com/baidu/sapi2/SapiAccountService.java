// Stand-in for the sign-in SDK (com.baidu.sapi2), which no registry serves: local accounts; portraits go to the address a run names.
package com.baidu.sapi2;

import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Account calls answered from the local session: a call succeeds only with the bduss of the
 * signed-in session; setPortrait then also needs the portrait server (setPortraitAddress) to keep
 * the picture. Callbacks run on the calling thread before the call returns.
 */
public class SapiAccountService {
    public static final int ERROR_INVALID_ARG = -201;
    public static final int ERROR_NETWORK = -202;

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
                // Each stoken is computed on the device as the MD5 hex of the ptoken, a colon and
                // the tpl. The SDK instead asks the passport server for the tpl stokens.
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
            // Only uid and displayname are filled, and both are copied from the local session. The
            // SDK fetches the user's info from the passport server.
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
            int errno = uploadPortrait(bduss, image, contentType == null ? "image/jpeg" : contentType);
            if (errno == 0) {
                callback.onSuccess(result);
            } else if (errno == -6) {
                result.setResultCode(SapiResult.ERROR_CODE_BDUSS_EXPIRED);
                result.setResultMsg("bduss expired");
                callback.onBdussExpired(result);
            } else {
                result.setResultCode(errno);
                result.setResultMsg("portrait not kept");
                callback.onFailure(result);
            }
        }
        callback.onFinish();
    }

    /** Where setPortrait sends the picture (the portrait server); none until a run names one. */
    private static volatile String portraitAddress;

    /** Names the address that keeps the users' portraits: a multipart POST of "file" with the BDUSS cookie. */
    public static void setPortraitAddress(String address) {
        portraitAddress = address;
    }

    /** Sends the picture; gives the server's errno, or ERROR_NETWORK when it could not be asked. */
    private static int uploadPortrait(String bduss, byte[] image, String contentType) {
        String address = portraitAddress;
        if (address == null) {
            return ERROR_NETWORK;
        }
        String boundary = "portrait" + System.nanoTime();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Cookie", "BDUSS=" + bduss);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"portrait\"\r\n"
                        + "Content-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
                out.write(image);
                out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return ERROR_NETWORK;
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), "UTF-8")).optInt("errno", ERROR_NETWORK);
            }
        } catch (IOException | JSONException e) {
            return ERROR_NETWORK;
        }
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
