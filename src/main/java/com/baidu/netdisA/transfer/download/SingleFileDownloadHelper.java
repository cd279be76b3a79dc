/*
 * Returns the local path of a URL's downloaded image from a path cached in PersonalConfigStore,
 * and starts a background download when no usable cached file exists. getLocalPath returns null in
 * that case. When FileDownloader reports success, DownloadResultReceiver calls onDownloadComplete,
 * which stores the path under the same cache key so that a later call finds it.
 */
package com.baidu.netdisA.transfer.download;

import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.File;

public class SingleFileDownloadHelper {

    /**
     * Static and shared by all instances; each constructor call makes sure it ends in file_dir.
     */
    private static String downloadDir =
            DevicePaths.getStorageDir(BaseApplication.appContext) + "/";
    private final FileDownloader downloader = new FileDownloader();

    public SingleFileDownloadHelper() {
        // Because the field is static, only the first construction appends the suffix: a storage
        // dir of /s/ gives /s/file_dir, and later instances see the suffix and leave it alone.
        if (!downloadDir.endsWith("file_dir")) {
            downloadDir = downloadDir + "file_dir";
        }
    }

    /**
     * 开始下载。
     *
     * @param downloadUrl
     *            下载的url
     * @param resultReceiver
     *            下载结果的receiver
     */
    private void startDownload(String downloadUrl,
                               ResultReceiver resultReceiver) {
        // The root and the image filter are set on every start, so the downloader always writes
        // under downloadDir and accepts only image content.
        downloader.setLocalRootDir(downloadDir);
        downloader.setAllowedContentType("image");
        String currentUrl = downloader.getCurrentUrl();
        String tempUrl = downloader.getTempFilePath(downloadUrl);
        // Skips starting when this URL's temp path is the one now downloading. The marker is
        // static, so this check also holds across helpers.
        if (!TextUtils.equals(currentUrl, tempUrl)) {
            downloader.download(downloadUrl, resultReceiver);
        }
    }

    /**
     * Writes and commits only when the path has changed. The key is that of the URL the download
     * was started for.
     */
    final void onDownloadComplete(String cacheKey, String downloadedFilePath) {
        String lastPath = PersonalConfigStore.getInstance().getString(
                cacheKey);
        if (!TextUtils.equals(lastPath, downloadedFilePath)) {
            PersonalConfigStore.getInstance().putString(cacheKey, downloadedFilePath);
            PersonalConfigStore.getInstance().commit();
        }
    }

    /**
     * 获取指定url下载的图片的本地路径。
     *
     * @param downloadUrl
     *            下载url。
     * @return 下载结果的本地路径，如果为null则不存在。
     */
    public String getLocalPath(String downloadUrl) {
        String localPath = null;
        if (!TextUtils.isEmpty(downloadUrl)) {
            // The key joins the directory and the raw URL, and the receiver carries the same key
            // back to onDownloadComplete.
            String cacheKey = downloadDir + "/" + downloadUrl;
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, and the result is handled on that thread.
            DownloadResultReceiver resultReceiver = new DownloadResultReceiver(this, new Handler(),
                    cacheKey);
            String cachedPath = PersonalConfigStore.getInstance().getString(cacheKey);
            if (TextUtils.isEmpty(cachedPath)) {
                startDownload(downloadUrl, resultReceiver);
            } else {
                File downloadFile = new File(cachedPath);
                // A cached path whose file is gone or empty is dropped from the store and
                // downloaded again, and this call still returns null.
                if (downloadFile.exists() && downloadFile.length() > 0) {
                    localPath = downloadFile.getAbsolutePath();
                } else {
                    PersonalConfigStore.getInstance().remove(cacheKey);
                    PersonalConfigStore.getInstance().commit();
                    startDownload(downloadUrl, resultReceiver);
                }
            }
        }

        return localPath;
    }
}
