package com.baidu.netdisA.transfer.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTaskFiles;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.task.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.util.List;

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
     * Set while a cancelled preview download is still being stopped (see canTransfer); reset clears it.
     */
    private static boolean previewCancelling;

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
        previewCancelling = false;
    }

    /**
     * The user stops these tasks: they no longer count among the tasks started since the last
     * reset (reset is the same for all tasks, when everything is paused).
     */
    public static synchronized void checkTasks(List<Integer> taskIds) {
        if (taskIds != null) {
            addedTaskCount = Math.max(0, addedTaskCount - taskIds.size());
        }
    }

    /**
     * Before the download tasks taskIds are deleted: removes the temporary file and the resume
     * record of each one not finished (110), since nothing can resume it any more.
     */
    public static void prepareDelete(List<Integer> taskIds) {
        if (taskIds == null || taskIds.isEmpty()) {
            return;
        }
        StringBuilder selection = new StringBuilder("state<>110 AND _id IN(");
        String[] args = new String[taskIds.size()];
        for (int i = 0; i < args.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(taskIds.get(i));
        }
        selection.append(')');
        Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
                DownloadTasks.allUriWithBduss(AccountUtils.getInstance().getBduss()), new String[]{"local_url"},
                selection.toString(), args, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String localUrl = cursor.getString(0);
                if (!TextUtils.isEmpty(localUrl)) {
                    new File(localUrl + ".tmp").delete();
                    new File(getCheckFilePath(localUrl)).delete();
                }
            }
        } finally {
            cursor.close();
        }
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

    /**
     * The stored task among cursor's rows (the download rows of one file of this account) whose
     * remote_url is remotePath, or null when there is none. The cursor is left to the caller.
     */
    public static DownloadTask checkTask(Cursor cursor, String remotePath, String bduss, String uid) {
        if (cursor == null || TextUtils.isEmpty(remotePath)) {
            return null;
        }
        int index = cursor.getColumnIndex("remote_url");
        while (index >= 0 && cursor.moveToNext()) {
            if (remotePath.equals(cursor.getString(index))) {
                return new DownloadTask(cursor, null, bduss, uid, null, null);
            }
        }
        return null;
    }

    /**
     * As checkTask for a smooth (m3u8) download: smoothPath is the address built from the file's
     * server path (CmsParams.buildSmoothPath). A stored address of the same file made with another
     * stream type or host counts too: its query carries the same encoded path as a whole value.
     */
    public static DownloadTask checkSmoothTask(Cursor cursor, String smoothPath, String bduss, String uid) {
        if (cursor == null || TextUtils.isEmpty(smoothPath)) {
            return null;
        }
        int index = cursor.getColumnIndex("remote_url");
        String encodedPath = null;
        Uri smoothUri = Uri.parse(smoothPath);
        for (String name : smoothUri.getQueryParameterNames()) {
            String value = smoothUri.getQueryParameter(name);
            if (value != null && value.startsWith("/")) {
                encodedPath = "=" + Uri.encode(value);
                break;
            }
        }
        while (index >= 0 && cursor.moveToNext()) {
            String remoteUrl = cursor.getString(index);
            if (remoteUrl == null) {
                continue;
            }
            boolean samePath = false;
            if (encodedPath != null) {
                int start = remoteUrl.indexOf(encodedPath);
                int end = start + encodedPath.length();
                samePath = start >= 0 && (end == remoteUrl.length() || remoteUrl.charAt(end) == '&');
            }
            if (smoothPath.equals(remoteUrl) || samePath) {
                return new DownloadTask(cursor, null, bduss, uid, null, null);
            }
        }
        return null;
    }

    /**
     * True while a cancelled preview is still being stopped: a new preview then waits for
     * ACTION_CANCEL_PREVIEW_TASK_FINISH before it downloads (OpenFileDialog).
     */
    public static synchronized boolean canTransfer() {
        return previewCancelling;
    }

    public static synchronized void setPreviewCancelling(boolean cancelling) {
        previewCancelling = cancelling;
    }

    /**
     * The remote url a download task keeps for a download link: the link itself, without the
     * blanks a server reply may carry around it; null for no link.
     */
    public static String parseRemoteUrl(String dlink) {
        if (TextUtils.isEmpty(dlink)) {
            return null;
        }
        String url = dlink.trim();
        return url.length() == 0 ? null : url;
    }

    /**
     * The download task this account already stores for remoteUrl, or null when there is none.
     */
    public static DownloadTask createTask(String remoteUrl, String bduss, String uid) {
        if (TextUtils.isEmpty(remoteUrl)) {
            return null;
        }
        Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
                DownloadTasks.allUriWithBduss(bduss), DownloadTasks.Query.downloadColumns, "remote_url=?",
                new String[]{remoteUrl}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return checkTask(cursor, remoteUrl, bduss, uid);
        } finally {
            cursor.close();
        }
    }

    /**
     * The smooth (m3u8, transmitter type 3) download task this account already stores for the
     * video whose stream address is smoothUrl (CmsParams.buildExtra), or null when there is none.
     */
    public static DownloadTask createHlsTask(String smoothUrl, String bduss, String uid) {
        if (TextUtils.isEmpty(smoothUrl)) {
            return null;
        }
        Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
                DownloadTasks.allUriWithBduss(bduss), DownloadTasks.Query.downloadColumns, "transmitter_type=?",
                new String[]{"3"}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return checkSmoothTask(cursor, smoothUrl, bduss, uid);
        } finally {
            cursor.close();
        }
    }

    /**
     * The first of cursor's rows whose remote_url contains remoteUrl, or null. The cursor is left
     * to the caller.
     */
    public static DownloadTask findOrCreateTask(Cursor cursor, String remoteUrl, String bduss, String uid) {
        if (cursor == null || TextUtils.isEmpty(remoteUrl)) {
            return null;
        }
        int index = cursor.getColumnIndex("remote_url");
        while (index >= 0 && cursor.moveToNext()) {
            String url = cursor.getString(index);
            if (url != null && url.contains(remoteUrl)) {
                return new DownloadTask(cursor, null, bduss, uid, null, null);
            }
        }
        return null;
    }
}
