/*
 * Posts a form-encoded message to a service URL with the user's login cookies and device
 * identifiers, and returns the response body as a string. postMessage and postMessageWithBduss
 * both lead into doPost. doPost appends app and login query parameters to the URL, builds the
 * BDUSS/STOKEN cookie, puts the device id, the message and statistic params in the body, and sends
 * the request on a freshly created client. That client's connection manager is shut down after
 * every call, so no connections carry over between posts.
 */
package com.baidu.devicesecurity.http;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.devicesecurity.activity.DeviceSecurityApp;
import com.baidu.devicesecurity.activity.QueryParams;
import com.baidu.devicesecurity.device.DeviceInfoHelper;
import com.baidu.devicesecurity.util.AccountInfo;
import com.baidu.devicesecurity.util.DeviceInfo;
import com.baidu.devicesecurity.util.DsLog;
import com.baidu.devicesecurity.util.ServiceUrls;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class UploadCmdTransport {
    /**
     * Read once, when the class loads, from DeviceSecurityApp.
     */
    private static Context context = DeviceSecurityApp.getContext();

    /**
     * Only returns the upload URL from ServiceUrls; no device data is collected here.
     */
    public static String getDeviceInfo() {
        return ServiceUrls.getUploadUrl();
    }

    public static String postMessage(String message, String url) {
        DsLog.debug("UploadCmdTransport", "enter postMessage :" + message);
        // A null bduss makes doPost fall back to the account's stored BDUSS.
        return postMessageWithBduss(message, url, null);
    }

    public static String postMessageWithBduss(String message, String url, String bduss) {
        return doPost(message, url, bduss);
    }

    public static String getAccountInfo() {
        return ServiceUrls.getFeedbackUrl();
    }

    private static String doPost(String message, String url, String bduss) {
        DsLog.info("UploadCmdTransport", "doPost------------------message:" + message);
        String path = url;
        // Parameters are appended with "&" and no "?" is added, so url must already carry a query
        // string.
        path += "&app_id=YOUR_APP_ID";
        QueryParams qparams = AccountInfo.getInstance(context).getLoginListener();
        if (qparams != null) {
            // The login QueryParams are appended through their string form.
            path += "&" + qparams;
        }
        // get http client
        HttpClient client = HttpClientFactory.createClient();
        HttpPost post = new HttpPost(path);
        DsLog.warn("UploadCmdTransport", "doPost------------------url:" + path);

        String cookie;

        // A null or empty bduss argument falls back to the stored account value; for example,
        // bduss "abc" gives the cookie "BDUSS=abc".
        if (TextUtils.isEmpty(bduss)) {
            cookie = "BDUSS=" + AccountInfo.getInstance(context).getBduss();
        } else {
            cookie = "BDUSS=" + bduss;
        }

        String stoken = AccountInfo.getInstance(context).getStoken();
        // STOKEN is joined with ";" only when present, for example "BDUSS=abc;STOKEN=xyz".
        if (!TextUtils.isEmpty(stoken)) {
            cookie += ";" + "STOKEN=" + stoken;
        }

        DsLog.warn("UploadCmdTransport", "doPost------------------cookie");
        post.addHeader("Cookie", cookie);

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        // The device id, created if it does not exist yet, is sent under the name "imei".
        params.add(new BasicNameValuePair("imei", DeviceInfoHelper.getInstance(context).getOrCreateDeviceId()));
        params.add(new BasicNameValuePair("param", message));
        DeviceInfo.addStatisticParams(context, params);

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            post.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            DsLog.error("UploadCmdTransport", e.getMessage(), e);
        }
        HttpResponse response;
        String resStr = "";
        try {
            // UrlEncodedFormEntity is repeatable, so reading it here for the log does not use up
            // the body that execute sends.
            DsLog.warn("UploadCmdTransport", "HttpPost entitys:" +
                    URLDecoder.decode(EntityUtils.toString(post.getEntity()), "UTF-8").toString());
            response = client.execute(post);
            int code = response.getStatusLine().getStatusCode();
            // The body is read whatever the status code, so on a non-200 reply the caller still
            // gets the server's error text.
            if (response.getEntity() != null) {
                resStr = EntityUtils.toString(response.getEntity());
            }
            if (code == 200) {
                DsLog.info("UploadCmdTransport", ">>>>>>>>>>>>>Upload Success! Msg:" + resStr + "<<<<<<<<<<<<<");
            } else {
                DsLog.error("UploadCmdTransport", "Upload Failed,statusCode = " + code);
                String failedMsg = resStr;
                DsLog.error("UploadCmdTransport", "failedMsg:" + failedMsg);
                String errorMsg = ">>>>>>>>>>>>>" + "Upload Failed!" +
                        " Msg:" + failedMsg +
                        " code:" + code + "<<<<<<<<<<<<<";
                DsLog.error("UploadCmdTransport", errorMsg);
            }
        } catch (ClientProtocolException e) {
            DsLog.error("UploadCmdTransport", e.getMessage(), e);
        } catch (IOException e) {
            DsLog.error("UploadCmdTransport", e.getMessage(), e);
        } finally {
            // Shuts down the pool of this one-off client whether the post succeeded or threw.
            client.getConnectionManager().shutdown();
        }
        // Returns an empty string when the response had no entity or the request threw.
        return resStr;
    }

}
