/*
 * Streams the file at url into directory + suffix over HttpURLConnection, with 30-second connect
 * and read timeouts, sending BDUSS as a cookie when one is given. Only a 200 reply is read. After
 * copying, the byte count is compared with Content-Length when the server sends one. When an
 * application context exists, the package manager must be able to read the file as a package
 * archive, or the file is deleted. Returns the absolute path of the written file.
 */
package com.baidu.netdisA.versionupdate.service;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package to directory + suffix. A reply that is not 200 or a file shorter
 * than announced is a RemoteException (the caller retries); a file that is no installable package
 * is an IllegalArgumentException.
 */
public class ApkDownloader {
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    public String downloadTo(String url, String directory, String suffix, String bduss, String uid)
            throws IOException, RemoteException {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(directory)) {
            throw new IllegalArgumentException("no url or directory");
        }
        // Plain concatenation, so directory must end with a separator when suffix is a bare file
        // name.
        File file = new File(directory + suffix);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (!TextUtils.isEmpty(bduss)) {
                connection.setRequestProperty("Cookie", "BDUSS=" + bduss);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new RemoteException(code, "download failed: " + code);
            }
            // getContentLength gives -1 when the length is unknown, which skips the size check
            // below.
            long expected = connection.getContentLength();
            long written = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    written += n;
                }
            } finally {
                out.close();
                in.close();
            }
            // Example: expected 1000 and written 600 throws "incomplete: 600/1000" as a
            // RemoteException with code -1.
            if (expected >= 0 && written != expected) {
                throw new RemoteException(-1, "incomplete: " + written + "/" + expected);
            }
        } finally {
            connection.disconnect();
        }
        Context context = BaseApplication.getAppContext();
        // Without an application context the package check is skipped and the path is returned as
        // is.
        if (context != null
                && context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0) == null) {
            file.delete();
            throw new IllegalArgumentException("not a package: " + file);
        }
        return file.getAbsolutePath();
    }
}
