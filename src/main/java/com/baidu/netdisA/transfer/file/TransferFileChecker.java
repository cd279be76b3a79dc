package com.baidu.netdisA.transfer.file;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTaskFiles;

import java.io.File;
import java.io.IOException;

/**
 * 传输文件检查: the local side of a transfer (target files, task folders, temporary names).
 */
public class TransferFileChecker {

    /**
     * Task types a transfer row may hold (the type column).
     */
    private static final int MAX_TRANSFER_TYPE = 3;

    /**
     * Tasks added since the last reset (reportStatus / updateTaskCount).
     */
    private static int addedTaskCount;

    /**
     * Makes sure the default download folder exists before a transfer intent is handled.
     */
    public static void check(Context context) {
        String dir = StoragePaths.getDefaultDirectory(context);
        if (!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Throws for a type column value no transfer task is written with.
     */
    public static void checkTransferType(int type) {
        if (type < 0 || type > MAX_TRANSFER_TYPE) {
            throw new IllegalArgumentException("unknown transfer type:" + type);
        }
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * True when a complete file lies at path (a file, not a folder).
     */
    public static boolean isDownloaded(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * The modification time recorded for path when its download finished, or -1 if none was.
     */
    public static long getLastModified(String path, String accountName) {
        long lastModified = -1L;
        Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
                DownloadTaskFiles.uriWithBduss(accountName), new String[]{"local_last_modify_time"},
                "local_path=?", new String[]{path}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    lastModified = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        return lastModified;
    }

    /**
     * A file counts as changed when a time was recorded for it and the file's time differs now.
     */
    public static boolean isFileModified(String path, long recordedLastModified) {
        if (recordedLastModified <= 0 || !isDownloaded(path)) {
            return false;
        }
        return new File(path).lastModified() != recordedLastModified;
    }

    public static synchronized void reportStatus(int addedCount) {
        addedTaskCount += addedCount;
    }

    public static synchronized void updateTaskCount(int count) {
        addedTaskCount += count;
    }

    public static synchronized void reset() {
        addedTaskCount = 0;
    }

    public static synchronized int getAddedTaskCount() {
        return addedTaskCount;
    }

    /**
     * A name for a new temporary file in directory that no file there has yet.
     */
    public static String getTempFileName(String directory) {
        String name = String.valueOf(System.currentTimeMillis());
        String candidate = name;
        int i = 1;
        while (new File(directory, candidate + ".m3u8").exists() || new File(directory, candidate).exists()) {
            candidate = name + "_" + i++;
        }
        return candidate;
    }

    /**
     * True when both paths lie on the same mounted storage, so a rename can move one to the other.
     */
    public static boolean isSameStorage(String path1, String path2) {
        if (TextUtils.isEmpty(path1) || TextUtils.isEmpty(path2)) {
            return false;
        }
        return storageRoot(path1).equals(storageRoot(path2));
    }

    private static String storageRoot(String path) {
        String canonical;
        try {
            canonical = new File(path).getCanonicalPath();
        } catch (IOException e) {
            canonical = new File(path).getAbsolutePath();
        }
        String[] parts = canonical.split("/");
        // /storage/emulated/0/..., /mnt/sdcard/..., /data/...: the first two or three segments
        StringBuilder root = new StringBuilder();
        int depth = "storage".equals(parts.length > 1 ? parts[1] : "") && parts.length > 3
                && "emulated".equals(parts[2]) ? 4 : 3;
        for (int i = 1; i < Math.min(depth, parts.length); i++) {
            root.append('/').append(parts[i]);
        }
        return root.toString();
    }

    /**
     * The folder a segmented (smooth video) download of path is written into: path without its
     * extension.
     */
    public static String TransferDirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        return FileUtils.getPathWithoutExtension(path);
    }

    /**
     * The file name part of a local or server path.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    /**
     * The resume record kept beside a file while it downloads (see DefaultDownloadTransmitter and
     * FullTransmitter).
     */
    public static String getCheckFilePath(String localPath) {
        return localPath + ".cfg";
    }

    /**
     * The key a download is known by: the md5 of its link.
     */
    public static String getTaskKey(String downloadUrl) {
        return EncodeUtil.encode(downloadUrl);
    }

    /**
     * The folder of a task's local file (without a trailing slash).
     */
    public static String getTaskDir(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return localPath;
        }
        int index = localPath.lastIndexOf('/');
        return index <= 0 ? localPath : localPath.substring(0, index);
    }
}
