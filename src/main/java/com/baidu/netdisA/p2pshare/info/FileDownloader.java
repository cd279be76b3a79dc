/*
 * Downloads one URL to a local file path and returns that file's absolute path, or null when the
 * URL is malformed or the download fails. The target directory is created when missing, an
 * existing file at the target is removed first, and the body is copied in 1 KB chunks. A write or
 * close failure deletes the partial file, so a returned path always points at a fully written
 * file.
 */
package com.baidu.netdisA.p2pshare.info;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p/>
 * 文件下载的辅助类
 */
public class FileDownloader {
    /**
     * 下载文件
     *
     * @param sourceUrl    下载地址
     * @param dir          下载在本地存储的文件夹
     * @param downloadPath 下载在本地存储的地址
     * @return 下载的结果地址，可能为null
     */
    public String download(String sourceUrl, String dir, String downloadPath) {
        String result = null;
        URL url = null;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            new StringBuilder("sourceUrl=").append(sourceUrl).append("; dir=").append(dir).append(";downloadPath=")
                    .append(downloadPath);
            // A malformed URL returns null before any connection or file is touched.
            url = new URL(sourceUrl);
        } catch (MalformedURLException e) {
            e.getMessage();
            return null;
        }
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            // Installs a new CookieManager as the process-wide default cookie handler before
            // connecting.
            CookieManager.setDefault(new CookieManager());
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            int len = 0;
            byte[] buffer = new byte[1024];
            FileOutputStream fileOutputStream = null;
            File dirFile = new File(dir);
            // The mkdirs result is not checked; a directory that cannot be created shows up later
            // as FileNotFoundException from the output stream.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(downloadPath);
            if (file.exists()) {
                file.delete();
            }
            try {
                fileOutputStream = new FileOutputStream(file);
                // read returns -1 at end of stream, and each pass writes only the len bytes
                // actually read, e.g. a 2500-byte body is written as 1024, 1024 and 452.
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
            } catch (FileNotFoundException e) {
                e.getMessage();
                if (file.exists()) {
                    file.delete();
                }
                return null;
            } catch (IOException e) {
                e.getMessage();
                if (file.exists()) {
                    file.delete();
                }
                return null;
            } finally {
                try {
                    if (null != fileOutputStream) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    // Even after a complete copy, a failure on close discards the file and returns
                    // null.
                    if (file.exists()) {
                        file.delete();
                    }
                    return null;
                }
            }
            // result is set only after the file is written and closed; connection or permission
            // errors caught below leave it null.
            result = file.getAbsolutePath();
            inputStream.close();
        } catch (IOException e) {
            e.getMessage();
        } catch (SecurityException e) {
            e.getMessage();
        } catch (NoClassDefFoundError e) {
            e.getMessage();
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != urlConnection) {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                e.getMessage();
            }
        }
        return result;
    }
}
