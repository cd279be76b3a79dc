/*
 * Works out where received files and their thumbnails are stored under the app's default storage
 * directory, and checks that storage. Both directory methods use one fixed folder name for message
 * type 1 and another for every other type. Thumbnails go in a dot-prefixed subfolder of that
 * folder. isStorageAvailable asks the device file cache about primary storage when the default
 * directory is its primary path, and checks the SD card otherwise.
 */
package com.baidu.netdisA.p2pshare.transmit;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;

import java.io.File;

public class TransmitDirs {
    /**
     * Example: type 1 gives the first folder plus /.thumbnails, and types 0 or 2 give the second
     * folder plus /.thumbnails. The leading dot makes File.isHidden true, so FileCollector's
     * filters skip this folder.
     */
    public static File getThumbnailDir(int messageType) {
        String subDir;
        if (messageType == 1) {
            subDir = "百度网盘收件箱";
        } else {
            subDir = "数据线";
        }
        return new File(StoragePaths.getDefaultDirectory(BaseApplication.getAppContext()), subDir + "/.thumbnails");
    }

    /**
     * Uses the same name choice as getThumbnailDir; a change to one must be made in both, or
     * thumbnails will no longer sit inside the received folder.
     */
    public static File getDir(int messageType) {
        String subDir;
        if (messageType == 1) {
            subDir = "百度网盘收件箱";
        } else {
            subDir = "数据线";
        }
        return new File(StoragePaths.getDefaultDirectory(BaseApplication.getAppContext()), subDir);
    }

    /**
     * A default directory that is not the cache's primary path is judged only by whether the SD
     * card is available.
     */
    public static boolean isStorageAvailable() {
        Context context = BaseApplication.getAppContext();
        String DownloadPath = StoragePaths.getDefaultDirectory(context);
        boolean available;
        DeviceFileCache fileCache = DeviceFileCache.getInstance(BaseApplication.getAppContext());
        if (fileCache.isPrimaryPath(DownloadPath)) {
            available = fileCache.hasPrimaryStorage();
        } else {
            available = DevicePaths.isSdCardAvailable();
        }
        return available;
    }

    /**
     * Measures the primary path when the cache contains the default directory and the secondary
     * path otherwise. Returns 0 if the chosen path is empty. Without an available cache, the free
     * internal size is returned.
     */
    public static long getAvailableSize() {
        Context context = BaseApplication.getAppContext();
        String DownloadPath = StoragePaths.getDefaultDirectory(context);
        long size = 0L;
        // The primary-storage check decides between measuring a cache path and falling back to
        // internal space; the cache instance is fetched again for each step.
        if (DeviceFileCache.getInstance(context).hasPrimaryStorage()) {
            if (DeviceFileCache.getInstance(context).isPrimaryPath(DownloadPath)) {
                String path = DeviceFileCache.getInstance(context).getPrimaryPath();
                if (!TextUtils.isEmpty(path)) {
                    size = DevicePaths.getAvailableSize(path);
                }
            } else {
                String path = DeviceFileCache.getInstance(context).getSecondaryPath();
                if (!TextUtils.isEmpty(path)) {
                    size = DevicePaths.getAvailableSize(path);
                }
            }
        } else {
            size = DevicePaths.getInternalAvailableSize();
        }
        return size;
    }
}
