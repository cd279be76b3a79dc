/*
 * Downloads one URL over HTTP into a temporary file under a local root directory, then renames it
 * to its final name once its length matches the server's Content-Length. download checks the URL
 * and connectivity, then hands off to DownloadRunnable on a new thread. doDownload opens the
 * connection, applies the content-type and mobile-data size filters, and reuses a final file that
 * is already complete. Otherwise it streams into the temp file, closes everything, and then
 * verifies. Results go to the ResultReceiver: code 1 carries the final path under
 * key_local_download_path, and code 2 carries an empty bundle.
 */
package com.baidu.netdisA.transfer.download;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.NetworkUtils;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 通过HttpURLConnection下载单个文件
 *
 */
public class FileDownloader {

    /**
     * Static, so it is shared by every FileDownloader instance. It holds the temp path of the
     * download in progress and is set to null before each result is sent.
     */
    private static String currentUrl;

    /**
     * Root for both the temp file and the final file; it starts as StoragePaths.rootDir.
     */
    private String localRootDir;

    /**
     * When set, a non-null Content-Type that lacks this substring fails the download. Null allows
     * every type.
     */
    private String allowedContentType = null;

    public FileDownloader() {
        localRootDir = StoragePaths.rootDir;
    }

    /**
     * Returns null instead of throwing when the response body can't be opened, and doDownload
     * reports that as failure.
     */
    private BufferedInputStream openInputStream(HttpURLConnection conn) {
        try {
            return new BufferedInputStream(conn.getInputStream());
        } catch (IOException e) {
            e.getMessage();
        } catch (SecurityException e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * A read error ends the copy without notice; the shortened temp file then fails the size check
     * in verifyDownloadedFile.
     */
    private void copyStream(RandomAccessFile os, BufferedInputStream bis) {
        byte[] buffer = new byte[1024 * 10];
        int downloaded = 0;
        while (bis != null) {
            try {
                downloaded = bis.read(buffer);

                if (downloaded != -1) {
                    os.write(buffer, 0, downloaded);
                } else {
                    break;
                }
            } catch (IOException e) {
                e.getMessage();
                break;
            }
        }
    }

    /**
     * Once a temp file exists, any final file is deleted before the size check, so a failed
     * re-download leaves no final file behind.
     */
    private boolean verifyDownloadedFile(String url, int fileSize) {
        boolean result = true;
        final String downloadingFile = getTempFilePath(url);
        final String downloadedFile = getDownloadPath(url);

        if (FileUtils.fileExists(downloadingFile)) {
            if (FileUtils.fileExists(downloadedFile)) {
                FileUtils.deleteFile(downloadedFile);
            }

            if (isFileSizeMatched(downloadingFile, fileSize)) {
                result = FileUtils.renameFile(downloadingFile,downloadedFile);
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    private boolean isFileSizeMatched(String file, int fileSize) {
        // 服务器未返回content-length头字段时fileSize为-1，此时视为不匹配
        File sourceFile = new File(file);

        return fileSize > 0 && sourceFile.exists() && sourceFile.length() == fileSize;
    }

    /**
     * Appends network-type and VIP-level parameters to the URL, then sets up a GET with 15-second
     * connect and read timeouts and caching off. It returns null when building or opening the URL
     * throws.
     */
    private HttpURLConnection openConnection(String urlString) {
        HttpURLConnection conn = null;
        try {
            String url = NetworkUtils.appendNetworkType(BaseApplication.getAppContext(), urlString);
            url = NetworkUtils.appendVip(BaseApplication.getAppContext(), url, AccountUtils
                    .getInstance().getLevel());
            URL cUrl = new URL(url);
            conn = (HttpURLConnection) cUrl.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            // Asks for an unencoded body, so the bytes read match the Content-Length used in the
            // size check.
            conn.setRequestProperty("Accept-Encoding", "identity");
        } catch (ProtocolException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } catch (SecurityException e) {
            e.getMessage();
        }
        return conn;
    }

    private RandomAccessFile openOutputFile(String url) {
        RandomAccessFile os = null;
        File file = new File(getTempFilePath(url));

        // A leftover temp file from an earlier attempt is deleted so writing starts from zero.
        // Otherwise the parent directory shared by the temp and final files is created if it is
        // missing.
        if (file.exists()) {
            FileUtils.deleteFile(getTempFilePath(url));
        } else {
            File dir = new File(FileUtils.getParentPath(getDownloadPath(url)));
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        try {
            os = new RandomAccessFile(getTempFilePath(url), "rw");
            os.seek(0);
        } catch (FileNotFoundException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        }

        return os;
    }

    private String getDownloadPath(String fileUrl) {
        // The file name is the URL passed through EncodeUtil.encode, and the temp path adds .!bn
        // to this.
        return localRootDir + "/" + EncodeUtil.encode(fileUrl, false);
    }

    /**
     * Returns 0 when no final file exists, so only an existing non-empty file can count as already
     * downloaded.
     */
    private long getDownloadedSize(String url) {
        File downloadedFile = new File(getDownloadPath(url));

        return downloadedFile.exists() ? downloadedFile.length() : 0;
    }

    /**
     * 当前正在下载的文件的临时路径
     *
     * @return 临时文件路径，没有下载时为null
     */
    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setLocalRootDir(String rootDir) {
        this.localRootDir = rootDir;
    }

    /**
     * @param downloadUrl    download url
     * @param resultReceiver after download complete the result will send to the resultReceiver
     */
    public void download(@NonNull String downloadUrl, @NonNull ResultReceiver resultReceiver) {
        // These early returns send nothing to the receiver, so a caller gets no result for an
        // empty URL or when there is no network.
        if (TextUtils.isEmpty(downloadUrl)
                || !NetWorkUtils.isConnected(BaseApplication.getAppContext())) {
            return;
        }

        new StringBuilder("downloadUrl:")
                .append(downloadUrl).append(" ,resultReceiver:")
                .append(resultReceiver)
                .append(" ,mDownloadLocalRootDir:").append(this.localRootDir)
                .append(" ,mDownloadDataType:").append(allowedContentType);
        new Thread(new DownloadRunnable(this, downloadUrl, resultReceiver)).start();
    }

    public void setAllowedContentType(String dataType) {
        this.allowedContentType = dataType;
    }

    void doDownload(String url, ResultReceiver resultReceiver) {

        HttpURLConnection conn = null;
        RandomAccessFile os = null;
        BufferedInputStream bis = null;
        // Stays 0 if an exception comes before the length is read; getContentLength gives -1 when
        // the length is unknown, and verification treats both values as a mismatch.
        int fileSize = 0;

        try {
            // Set before connecting, so startDownload can tell that this URL is already in
            // progress.
            currentUrl = getTempFilePath(url);
            conn = openConnection(String.valueOf(url));
            // An early return inside the try runs finally and then exits; each one reports code 2
            // first.
            if (conn == null) {
                sendFailure(resultReceiver);
                return;
            }

            if (allowedContentType != null) {
                String contentType = conn.getContentType();
                // A missing Content-Type passes. With "image" set by SingleFileDownloadHelper,
                // text/html fails while image/png passes.
                if (contentType != null && !contentType.contains(allowedContentType)) {
                    sendFailure(resultReceiver);
                    return;
                }
            }

            fileSize = conn.getContentLength();
            // Responses of 1 MiB or more are refused off Wi-Fi: 2,000,000 bytes on mobile data
            // fail, while 500,000 bytes go ahead. An unknown length of -1 is never refused here.
            if (fileSize >= (1024 * 1024)
                    && !NetWorkUtils.isWifi(BaseApplication.getAppContext())) {
                sendFailure(resultReceiver);
                return;
            }

            long downloadedSize = getDownloadedSize(url);
            // A final file that already matches the server length is reported as success without
            // downloading, and this return skips the verification below.
            if (downloadedSize > 0 && downloadedSize == fileSize) {
                currentUrl = null;
                if (resultReceiver != null) {
                    Bundle b = new Bundle();
                    b.putString("key_local_download_path", getDownloadPath(url));
                    resultReceiver.send(1, b);
                }
                return;
            }

            os = openOutputFile(url);

            bis = openInputStream(conn);

            if (null == bis) {
                sendFailure(resultReceiver);
                return;
            }

            // Bytes go only into the temp file; the rename to the final name happens after
            // verification.
            copyStream(os, bis);
        } catch (Exception e) {
            e.getMessage();

            // Removing the temp file makes the verification below fail, so an exception here ends
            // in code 2.
            if (FileUtils.fileExists(getTempFilePath(url))) {
                FileUtils.deleteFile(getTempFilePath(url));
            }
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }

        }

        // 关闭文件后再校验并重命名
        boolean isOK = verifyDownloadedFile(url, fileSize);

        currentUrl = null;

        if (isOK) {
            if (resultReceiver != null) {
                Bundle b = new Bundle();
                b.putString("key_local_download_path", getDownloadPath(url));
                resultReceiver.send(1, b);
            }
        } else {
            if (resultReceiver != null) {
                resultReceiver.send(2, Bundle.EMPTY);
            }
        }
    }

    private void sendFailure(ResultReceiver resultReceiver) {
        currentUrl = null;
        if (resultReceiver != null) {
            resultReceiver.send(2, Bundle.EMPTY);
        }
    }

    /**
     * The temp path is the final path plus .!bn, so both files share a directory and the rename
     * stays within it.
     */
    public String getTempFilePath(String url) {
        String fileName = getDownloadPath(url);
        return fileName + ".!bn";
    }
}
