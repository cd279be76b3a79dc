/*
 * Sends one stats payload per call as a single HTTP POST and reports the outcome as a boolean
 * instead of throwing. uploadBytes and uploadString check their input and choose the content type,
 * encoding and file name. Both end in post, which opens a connection to the address from getUrl,
 * streams the body at a fixed length and counts only a 200 response as success.
 */
package com.baidu.netdisA.stats.upload.network;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts stats payloads to NetworkConfig's statistics address. The update host switches to http
 * when the update_domain key replaces it. An upload counts as done on HTTP 200.
 */
public class NetworkUploader {
    /**
     * Connect and read timeouts in milliseconds (30 seconds each), so a stalled server fails the
     * upload instead of blocking the calling thread.
     */
    private static final int TIMEOUT = 30000;

    private final Context context;

    NetworkUploader(Context context) {
        this.context = context;
    }

    /**
     * Sends gzip-compressed bytes; the suffix names the uploaded file. Null data fails.
     */
    public boolean uploadBytes(byte[] data, String suffix) {
        if (data == null) {
            return false;
        }
        return post(data, "application/octet-stream", "gzip", suffix);
    }

    /**
     * Null or empty text fails without a request. The catch is for the checked exception that
     * getBytes declares; post reports its own failures as false.
     */
    public boolean uploadString(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            return post(data.getBytes("UTF-8"), "application/json; charset=utf-8", null, null);
        } catch (IOException e) {
            return false;
        }
    }

    private String getUrl() {
        String domain = ConfigStore.getInstance().getString(NetworkConfig.KEY_UPDATE_DOMAIN);
        // An empty or absent update_domain keeps https. Any stored domain switches the prefix to
        // http.
        String prefix = TextUtils.isEmpty(domain) ? "https://" : "http://";
        return NetworkConfig.getUpdateStatisticsUrl(prefix);
    }

    private boolean post(byte[] body, String contentType, String encoding, String fileName) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            if (encoding != null) {
                connection.setRequestProperty("Content-Encoding", encoding);
            }
            if (fileName != null) {
                connection.setRequestProperty("Content-Disposition",
                        "attachment; filename=\"" + fileName + "\"");
            }
            // Content-Length is fixed up front, so writing more or fewer than body.length bytes
            // makes the request fail.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // Reading the response code completes the exchange; any status other than 200 counts
            // as failure.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                // The connection is released whether the upload succeeded or failed.
                connection.disconnect();
            }
        }
    }
}
