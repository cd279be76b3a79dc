/*
 * A single shared manager downloads a zipped native video library, checks its MD5, unpacks it,
 * copies the two libraries into the app's files directory, and tracks install state and
 * statistics. The public entry points (downloadAsync, updateAsync, checkNetworkAndUpdate,
 * autoDownload) queue small task objects through runInBackground onto a single-thread executor
 * guarded by lock. Those tasks call back into checkForUpdate, downloadAndInstall or
 * clearOldInstall, and each task shuts the executor down when it finishes. downloadAndInstall
 * picks a storage folder, gets the URL reply, downloads with retries, verifies, installs, saves
 * the versions in ConfigStore and announces the outcome through LocalBroadcastManager. Outcomes
 * collect in statParams through addStat and go out as one monitor report once a result is final,
 * while the download count and the last error code live in PersonalConfigStore.
 */
package com.baidu.netdisA.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.cyberplayer.utils.VersionManager;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.MessageDispatcher;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.io.model.filesystem.VideoPluginDownloadResult;
import com.baidu.netdisA.io.model.filesystem.VideoPluginDownloadUrlResponse;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.BytesCodec;
import com.baidu.netdisA.service.ServiceRequests;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.reporter.VideoStats;
import com.baidu.netdisA.ui.DownloadProgressDialogActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoPluginManager {
    /**
     * Guards executor: runInBackground's create-and-execute and each task's shutdown both
     * synchronize on it, so execute is only called on an executor that was checked as running
     * inside the same lock.
     */
    final Object lock = new Object();
    /* json object for report to stats */
    private JSONObject statParams = null;
    /**
     * Last server reply with the URL, MD5, SO version and errno; getDownloadUrl reuses it and
     * needUpdate reads it, and it stays null until a fetch runs.
     */
    private VideoPluginDownloadUrlResponse urlResponse;
    private static VideoPluginManager instance;
    // 是否正在下载安装视频插件
    private boolean installing;
    // 插件压缩包文件名
    private String fileName;
    // 安装过旧平台视频插件,默认没有
    private boolean oldVersionInstalled;
    // zip安装包存放目录
    private File pluginDir;
    /* 缓存的插件安装状态 */
    private volatile int installState;
    /**
     * Gets progress from fetchVideoPluginSoFile and, after a non-silent install, the INSTALLED,
     * ERROR_COPY_1 or ERROR_COPY_2 message.
     */
    private DownloadProgressHandler handler = new DownloadProgressHandler(this);
    /**
     * True only while checkForUpdate waits on the URL fetch; downloadAndInstall returns early
     * while it is set.
     */
    private boolean checking = false;
    /**
     * String resource used by the task-result notification when a non-silent download starts.
     */
    int resId;
    /**
     * Cached readCpuAbi result with tabs and line breaks removed; an empty result is not kept, so
     * the file is read again on the next call.
     */
    private String cpuType;
    /**
     * Single-thread executor made on demand by runInBackground and shut down by each task when it
     * finishes; only touch it under lock.
     */
    ExecutorService executor;

    private VideoPluginManager(final String fileName, int resId) {
        this.fileName = fileName;
        this.resId = resId;
        this.installing = false;

        // Only whether the key exists matters here, not the boolean stored under it.
        oldVersionInstalled = ConfigStore.getInstance().hasKey(
                "KEY_IS_OLD_VERSION_NETDISK_INSTALLED_VIDEO_PLUGIN");
    }

    /**
     * 下载插件安装包，失败时最多重试3次。请勿在主线程中运行。
     */
    private VideoPluginDownloadResult downloadPlugin(String downloadUrl, boolean silent) {
        VideoPluginDownloadResult pluginResult = null;
        // An empty URL skips the download and returns null, which downloadAndInstall then
        // classifies from urlResponse's errno and URL.
        if (!TextUtils.isEmpty(downloadUrl)) {
            long downloadLength = 0;
            File tmpFile = new File(pluginDir, fileName);
            // At most three attempts; the loop stops at the first result with resultCode 0, so
            // pluginResult holds the last attempt's outcome.
            for (int retry = 0; retry < 3; retry++) {
                String logStr = "准备第" + (retry + 1) + "次下载视频插件，如果失败会重试。 ";
                handler.setSilent(silent);
                ServiceRequests requests = new ServiceRequests();
                pluginResult = requests.fetchVideoPluginSoFile(downloadUrl, tmpFile.getAbsolutePath(), handler,
                        AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
                // 返回值为null或者下载错误码不为0的情况下，需要重试
                if (pluginResult == null || pluginResult.resultCode != 0) {
                    // After a failed attempt the size of any partial file is kept; if a first
                    // attempt leaves 2 MB and the second succeeds, downloadLength still reports 2
                    // MB.
                    if (tmpFile.exists() && tmpFile.length() > 0) {
                        downloadLength = tmpFile.length();
                    }
                } else {
                    break;
                }
            }
            // downloadLength is attached only when some attempt failed and left a non-empty file
            // behind.
            if (pluginResult != null && downloadLength != 0) {
                pluginResult.downloadLength = downloadLength;
            }
        }
        return pluginResult;
    }

    /**
     * 获取插件下载地址数据。 请勿在主线程中运行。
     */
    private VideoPluginDownloadUrlResponse fetchUrlResponse(int currentSoVersion) {
        ServiceRequests request = new ServiceRequests();

        String cpuType = getCpuType();
        String x86 = "";
        // When no CPU description could be read, the first request argument falls back to
        // armv7_neon; otherwise it is sent empty and the CPU string goes in the second argument.
        if (TextUtils.isEmpty(cpuType)) {
            x86 = "armv7_neon";
        }
        String sdkVersion = VersionManager.getInstance().getCurrentVersion();
        String logStr = "sdkVersion: " + sdkVersion + " cpuType: " + x86;
        return request.fetchVideoPluginInfo(x86, cpuType, sdkVersion,
                currentSoVersion, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance()
                        .getUid());
    }

    /**
     * 发送关闭"正在下载插件提示窗口广播"
     */
    private void sendCloseBroadcast(Context context, boolean showDialog) {
        // Only a caller that opened the downloading dialog sends the close action, so the flag
        // must match the one given to downloadAndInstall.
        if (showDialog) {
            Intent intent = new Intent(context.getPackageName() + ".ACTION_PLUGIN_VIDEO_CLOSE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 发送插件下载失败广播，非静默时同时发送失败消息并提示。
     */
    private void sendFailedBroadcast(Context context, boolean silent, boolean oldVersion, ResultReceiver receiver, boolean static_) {
        // Clearing installing here is what lets a new download start after a failure branch of
        // downloadAndInstall.
        installing = false;
        // static_ is true when the download step gave no usable result, which maps to 300; every
        // other failure maps to 301, and the code goes into the broadcast extra only in the
        // static_ case.
        int errorMode = static_ ? VideoPluginManager.DOWNLOAD_FAILED_STATIC : VideoPluginManager.DOWNLOAD_FAILED_DOWN;
        if (!silent) {
            // The second message argument is 0 for an upgrade over an old install and 1 for a
            // first install.
            MessageDispatcher.sendMessage(errorMode, oldVersion ? 0 : 1, -1);
            NotificationHelper.showVideoPluginDownloadFailed(context, !oldVersion, receiver);
        }
        Intent failed = new Intent(context.getPackageName() + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_FAILED");
        if (static_) {
            failed.putExtra("EXTRA_PLUGIN_VIDEO_ERROR", errorMode);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(failed);
    }

    private void runInBackground(Runnable task) {
        synchronized (lock) {
            // A shut-down executor rejects new work, so a fresh single-thread one replaces it;
            // tasks already queued on the old one still run to completion.
            if (executor == null || executor.isShutdown()){
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(task);
        }
    }

    private void deleteRecursive(String oldDir) {
        File dir = new File(oldDir);
        String logStr = "delete " + oldDir + " " + dir.exists();
        // Children are removed first because File.delete fails on a non-empty directory; a plain
        // file skips the listing and is deleted by the final call.
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                // listFiles returns null on an I/O error, and then only the final delete of the
                // directory itself is tried.
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            deleteRecursive(file.getPath());
                        } else {
                            file.delete();
                        }
                    }
                }
            }
            dir.delete();
        }
    }

    void clearOldInstall(Context context, boolean force) {
        // Runs when an update is due or when forced, as downloadAndInstall does before every
        // install.
        if (needUpdate() || force) {
            ConfigStore cs = ConfigStore.getInstance();
            String oldDir = cs.getString("KEY_VIDEO_PLUGIN_INSTALL_LOCATION", null);
            boolean deleted = false;
            // With no recorded install location, the two library files in the app files directory
            // are removed instead, and deleted notes that at least one existed.
            if (TextUtils.isEmpty(oldDir)) {
                File olddir = new File(context.getFilesDir(), "libcyberplayer-netdisk.so");
                if (olddir.exists()) {
                    olddir.delete();
                    deleted = true;
                }
                olddir = new File(context.getFilesDir(), "libcyberplayer-core.so");
                if (olddir.exists()) {
                    olddir.delete();
                    deleted = true;
                }
            } else {
                deleteRecursive(oldDir);
            }
            // Any trace of a previous install marks oldVersionInstalled and persists it, which
            // turns later results into update events in reportResult and makes isPluginInstalled
            // return true.
            if (cs.hasKey("KEY_VIDEO_PLUGIN_INSTALL_LOCATION") || deleted) {
                oldVersionInstalled = true;
                ConfigStore.getInstance().putBoolean("KEY_IS_OLD_VERSION_NETDISK_INSTALLED_VIDEO_PLUGIN", true);
                ConfigStore.getInstance().remove("KEY_VIDEO_PLUGIN_INSTALL_LOCATION");
                // Without a saved SDK version, needUpdate compares the current one with its
                // default until saveInstalledVersion stores it again.
                ConfigStore.getInstance().remove("key_video_sdk_version");
                ConfigStore.getInstance().commit();
            }
        }
    }

    private void addStat(String key, Object value, boolean report) {
        // Parameters build up across calls until a call with report true sends them.
        if (statParams == null) {
            statParams = new JSONObject();
        }
        try {
            // The first value for each key wins; a second result code added before the report is
            // left out of the JSON.
            if (!statParams.has(key)) {
                statParams.put(key, value);
            }
        } catch (JSONException e) {
        }
        // 上报安装结果并保存最后一次错误码
        if ("result".equals(key)) {
            // value must be an Integer or the cast throws; this runs on every result call, even
            // when the JSON already held a result.
            reportResult((int)value);
            saveLastError((int)value);
        }
        if (report) {
            VideoStats stat = new VideoStats();
            stat.reportMonitor("video_plugin", statParams.toString(), "video_plugin_download");
            // Dropping the object after sending makes the next flow start with no parameters.
            statParams = null;
        }
    }

    private void updateDownloadTimes(boolean clear) {
        int times = 0;
        // clear resets the stored counter to 0; otherwise one is added to the stored value, so 2
        // becomes 3.
        if (!clear) {
            times = getDownloadTimes() + 1;
        }
        PersonalConfigStore.getInstance().putInt(VideoPluginManager.KEY_DOWNLOAD_TIMES, times);
        PersonalConfigStore.getInstance().commit();
    }

    private boolean finishInstall(Context context, String oldDir, String tmpDir) {
        // The first library is saved under the netdisk file name that isPluginInstalled looks for;
        // &= does not short-circuit, so both copies run and ret stays true only if both succeed.
        boolean ret = FileUtils.copyToInternal(context, tmpDir + File.separator
                + "libcyberplayer.so", "libcyberplayer-netdisk.so");
        ret &= FileUtils.copyToInternal(context, tmpDir + File.separator
                + "libcyberplayer-core.so", "libcyberplayer-core.so");
        // 删除插件压缩包
        deleteRecursive(oldDir + fileName);
        // 删除临时目录
        deleteRecursive(tmpDir);

        // Cleanup and clearing of the old-version flag happen even when a copy failed.
        oldVersionInstalled = false;
        ConfigStore.getInstance().remove("KEY_IS_OLD_VERSION_NETDISK_INSTALLED_VIDEO_PLUGIN");
        ConfigStore.getInstance().commit();

        return ret;
    }

    private boolean unzipAndInstall(File zipFile, File destPath) {
        String tmpDir = destPath.getAbsolutePath() + "temp/cyberplayer/lib";

        try {
            // ZipException is a subclass of IOException, so it has to be caught first; both paths
            // record 107 with the message and fail the install.
            BytesCodec.unzip(zipFile, tmpDir);
        } catch (ZipException e) {
            e.getMessage();
            addStat("result", VideoPluginManager.ERROR_FAILED, false);
            addStat("error_msg", e.getMessage() + "#" + VideoPluginManager.ERROR_FAILED, false);
            return false;
        } catch (IOException e) {
            e.getMessage();
            addStat("result", VideoPluginManager.ERROR_FAILED, false);
            addStat("error_msg", e.getMessage() + "#" + VideoPluginManager.ERROR_FAILED, false);
            return false;
        }
        // destPath's path is passed as oldDir so the downloaded zip inside it is removed together
        // with the temp directory.
        boolean result = finishInstall(NetDiskApplication.getAppContext(),
                destPath.getAbsolutePath(), tmpDir);
        // A copy failure records 108 without sending the report.
        if (!result) {
            addStat("result", VideoPluginManager.ERROR_COPY, false);
        }
        return result;
    }

    /**
     * 去除"\t", "\r", "\n"
     */
    private String removeNewlines(String destStr) {
        // null or empty input comes back unchanged; "ARM\tv7\n" becomes "ARMv7".
        if (!TextUtils.isEmpty(destStr)) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(destStr);
            destStr = m.replaceAll("");
        }
        return destStr;
    }

    private void reportResult(int code) {
        // Picks one of four event names: install or update by oldVersionInstalled, success only
        // for code 100; the code itself is logged as the value.
        String uei = code == VideoPluginManager.SUCCESS_INSTALL ? VideoPluginManager.VIDEO_PLUGIN_INSTALL_SUCCESS
                : VideoPluginManager.VIDEO_PLUGIN_INSTALL_FAILED;
        if (oldVersionInstalled) {
            uei = code == VideoPluginManager.SUCCESS_INSTALL ? VideoPluginManager.VIDEO_PLUGIN_UPDATE_SUCCESS
                    : VideoPluginManager.VIDEO_PLUGIN_UPDATE_FAILED;
        }
        NetdiskStatisticsLogForMutilFields.getInstance().updateCountWithValue(uei, String.valueOf(code));
    }

    /* 获取SDCARD插件安装路径 */
    private File getExternalPluginDir() {
        File pluginDir = null;
        try {
            // Returns the .apk folder under the external cache, creating it if needed, or null
            // when it cannot be made or a NullPointerException is raised.
            File parent = NetDiskApplication.getAppContext().getExternalCacheDir();
            pluginDir = new File(parent, ".apk");
            if (!pluginDir.exists()) {
                if (pluginDir.mkdirs()) {
                    return pluginDir;
                }
            } else {
                return pluginDir;
            }
        } catch (NullPointerException e) {
            e.getMessage();
        }
        return null;
    }

    /* 获取/data/data/包名/cache插件安装路径 */
    private File getCachePluginDir() {
        File parent = NetDiskApplication.getAppContext().getCacheDir();
        File pluginDir = new File(parent, ".apk");
        // Same folder name under the internal cache; null only when mkdirs fails.
        if (!pluginDir.exists()) {
            if (pluginDir.mkdirs()) {
                return pluginDir;
            } else {
                return null;
            }
        } else {
            return pluginDir;
        }
    }

    private String getCpuType() {
        if (TextUtils.isEmpty(cpuType)) {
            cpuType = readCpuAbi();
            cpuType = removeNewlines(cpuType);
        }
        return cpuType;
    }

    /**
     * 请勿在主线程中运行。
     */
    private String getDownloadUrl() {
        // A URL already fetched, for example by checkForUpdate, is reused; otherwise the server is
        // asked with version -1 instead of the stored SO version.
        if (urlResponse == null || TextUtils.isEmpty(urlResponse.url)) {
            int currentSOVer = -1;
            urlResponse = fetchUrlResponse(currentSOVer);
        }
        // A failed fetch is replaced by an empty reply so downloadAndInstall can read md5, errno
        // and url without null checks.
        if (urlResponse == null) {
            urlResponse = new VideoPluginDownloadUrlResponse();
        }
        String downloadUrl = urlResponse.url;
        String sdkVersion = VersionManager.getInstance().getCurrentVersion();
        // Since addStat keeps the first value per key, these describe the first URL lookup since
        // the last report.
        addStat("cpu_type", getCpuType(), false);
        addStat("sdk_version", sdkVersion, false);
        addStat("so_version", urlResponse.getSOVersion(), false);
        addStat("download_url", downloadUrl, false);

        return downloadUrl;
    }

    private String readCpuAbi() {
        // x86 devices are reported as Intel without reading /proc/cpuinfo.
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            return "Intel";
        }

        String cpuType = "";
        RandomAccessFile fr = null;
        try {
            byte[] buffer = new byte[1024];
            fr = new RandomAccessFile("/proc/cpuinfo", "r");
            // One read of at most 1024 bytes is made, so longer cpuinfo text is cut off.
            fr.read(buffer);
            cpuType = new String(buffer);
            // The unread tail of the buffer stays zero-filled, so the text ends at the first NUL
            // char; on an I/O error the empty string is returned.
            int index = cpuType.indexOf(0);
            if (index != -1) {
                cpuType = cpuType.substring(0, index);
            }
        } catch (IOException e) {
            e.getMessage();
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                    fr = null;
                }
            } catch (IOException e) {
            }
        }
        return cpuType;
    }

    //请勿在主线程中运行。
    void checkForUpdate() {
        // Skipped while a check or an install is running; checking is set only around the fetch,
        // so downloadAndInstall does not start during it.
        if (!checking && !installing) {
            syncSdkVersion();
            checking = true;
            // The stored SO version, 0 when none, is sent, and the reply is kept in urlResponse
            // for needUpdate and getDownloadUrl.
            int currentSOVer = ConfigStore.getInstance().getInt("key_video_so_version", 0);
            urlResponse = fetchUrlResponse(currentSOVer);
            checking = false;
            if (urlResponse != null) {
                boolean needDownload = needUpdate() ||
                        !isInstalledCached(NetDiskApplication.getAppContext());
                // Automatic installs happen only on Wi-Fi, silently and without a dialog or
                // receiver.
                if (needDownload && NetWorkUtils.isWifi(NetDiskApplication.getAppContext())) {
                    // WiFi下后台静默下载插件
                    downloadAndInstall(NetDiskApplication.getAppContext(), true, false, null);
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_plugin_install_wifinetwork");
                }
            }
        }
    }

    //请勿在主线程中运行。
    void downloadAndInstall(Context context, boolean silent, boolean showDialog, ResultReceiver receiver) {
        // Goes on only if the library is missing or an update is due, and returns at once while
        // another install or check is running.
        if (!isInstalledCached(context) || needUpdate()) {
            if (installing || checking) {
                return;
            }
            // 记录每一次下载的情况
            NetdiskStatisticsLog.updateCount("video_plugin_download");
            // Set before any work so isInstalling reports true; each later exit clears it through
            // sendFailedBroadcast or the assignment after unpacking.
            this.installing = true;
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            // Cleared so the storage checks below choose the folder afresh for this run.
            pluginDir = null;

            if (!silent) {
                NotificationHelper.showTaskResultNotification(context, resId);
            }

            // 记录下载次数
            updateDownloadTimes(false);

            // 清除老版本
            clearOldInstall(context, true);

            // Read after the forced cleanup, since clearOldInstall can set oldVersionInstalled.
            boolean oldVersion = oldVersionInstalled;

            // Without an SD card the internal cache folder is used; if it cannot be made, the run
            // ends with 101.
            if (!DevicePaths.isSdCardAvailable() && (pluginDir = getCachePluginDir()) == null) {
                // 外部存储不可用，且缓存目录无法创建
                sendFailedBroadcast(context, silent, oldVersion, receiver, false);
                addStat("result", VideoPluginManager.ERROR_STORAGE, true);
                return;
            }
            // With under 6 MB (6 * 1024 * 1024 = 6291456 bytes) free on external storage the
            // internal cache folder is used, and if it cannot be made the run ends with 102; this
            // check also runs without an SD card and may pick the same cache folder again.
            if (!DevicePaths.hasEnoughSpace(6L * 1024 * 1024, DevicePaths.getExternalPath()) && (pluginDir = getCachePluginDir()) == null) {
                // 外部存储空间不足6M，且缓存目录无法创建
                sendFailedBroadcast(context, silent, oldVersion, receiver, false);
                addStat("result", VideoPluginManager.ERROR_STORAGE_NOT_WRITABLE, true);
                return;
            }

            // No fallback applied, so the external cache folder is used; if it cannot be made, the
            // run ends with 106.
            if (pluginDir == null) {
                // 使用外部缓存目录
                pluginDir = getExternalPluginDir();
            }
            if (pluginDir == null) {
                sendFailedBroadcast(context, silent, oldVersion, receiver, false);
                addStat("result", VideoPluginManager.ERROR_STORAGE_READ, true);
                return;
            }

            if (showDialog) {
                // 显示下载弹出提示窗口
                DownloadProgressDialogActivity.showDownloadingVideoPluginDialog(context);
            }

            String downloadUrl = getDownloadUrl();

            VideoPluginDownloadResult result = downloadPlugin(downloadUrl, silent);
            // A result counts only with a file path and a resultCode other than 1; anything else
            // is classified from urlResponse below.
            if (result != null && !TextUtils.isEmpty(result.path) && result.resultCode != 1) {
                final String absolutePath = result.path;
                File pluginFile = new File(absolutePath);
                if (pluginFile.exists()) {
                    String md5 = EncodeUtil.getFileMd5(absolutePath);
                    String logStr = "md5= " + md5 + ", " + urlResponse.md5;
                    // The file's MD5 must equal the server's value exactly, letter case included,
                    // before anything is unpacked.
                    if (!TextUtils.isEmpty(md5) && md5.equals(urlResponse.md5)) {
                        manager.sendBroadcast(new Intent(context.getPackageName() + ".ACTION_PLUGIN_VIDEO_START_INSTALL"));
                        boolean success = unzipAndInstall(pluginFile, pluginDir);
                        // Clearing the cached state makes the next isInstalledCached look at the
                        // files again.
                        resetState();
                        if (success) {
                            // Saving the versions only on success lets needUpdate find the current
                            // SDK version and an SO version no longer below the server's.
                            saveInstalledVersion();
                            manager.sendBroadcast(new Intent(context.getPackageName() + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS"));
                        } else {
                            manager.sendBroadcast(new Intent(context.getPackageName() + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_FAILED"));
                        }

                        if (!silent) {
                            // cancel download notification
                            NotificationHelper.cancelTransferNotifications(context);
                            // Upgrades send 10 or 13 to the handler and first installs 10 or 12;
                            // the receiver hears only about a successful first install.
                            if (oldVersion) {
                                int code = success ? INSTALLED : ERROR_COPY_2;
                                handler.sendEmptyMessage(code);
                            } else {
                                int code = success ? INSTALLED : ERROR_COPY_1;
                                handler.sendEmptyMessage(code);
                                if (receiver != null && success) {
                                    receiver.send(0, null);
                                }
                            }

                        }
                        String pathLog = "插件路径 :" + pluginFile;
                        // On success the download count and the previous last error go into the
                        // final report, then the counter is reset and the last error set to 100.
                        if (success) {
                            addStat(KEY_DOWNLOAD_TIMES, getDownloadTimes(), false);
                            addStat(KEY_LAST_ERROR, PersonalConfigStore.getInstance().getInt(KEY_LAST_ERROR,
                                    VideoPluginManager.SUCCESS_INSTALL), false);
                            addStat("result", VideoPluginManager.SUCCESS_INSTALL, true);
                            updateDownloadTimes(true);
                            saveLastError(VideoPluginManager.SUCCESS_INSTALL);
                        }
                        // Reached for both unpack outcomes, since this branch does not go through
                        // sendFailedBroadcast.
                        installing = false;
                    } else {
                        // fail to check zip file;
                        sendFailedBroadcast(context, silent, oldVersion, receiver, false);
                        sendCloseBroadcast(context, showDialog);
                        // The stat holds the server MD5, local MD5, file length and download error
                        // text; the mismatched file is then deleted so the next run downloads it
                        // again.
                        addStat("md5", urlResponse.md5 + ":" + md5 + "#length=" + pluginFile.length() + result.getErrorMsg(), false);
                        addStat("result", VideoPluginManager.ERROR_ZIP_CHECK, true);
                        // 删除下载的文件
                        pluginFile.delete();
                    }
                } else {
                    // 下载的文件不存在
                    sendFailedBroadcast(context, silent, oldVersion, receiver, false);
                    sendCloseBroadcast(context, showDialog);
                    // The reported path does not exist on disk, which is reported as 105.
                    addStat("error_msg", result.getErrorMsg(), false);
                    addStat("result", VideoPluginManager.ERROR_ZIP_FILE_NOT_EXIST, true);
                }
            } else {
                // urlResponse cannot be null here because getDownloadUrl replaces a null reply;
                // the cause is sorted as nonzero errno 103, empty URL 109, anything else 104.
                sendFailedBroadcast(context, silent, oldVersion, receiver, true);
                sendCloseBroadcast(context, showDialog);
                if (urlResponse.errno != 0) {
                    addStat("error_msg", "error_code=" + urlResponse.errno, false);
                    addStat("result", VideoPluginManager.ERROR_BACK_STATIC, true);
                } else if (TextUtils.isEmpty(urlResponse.url)) {
                    addStat("error_msg", urlResponse.errorMsg, false);
                    addStat("result", VideoPluginManager.ERROR_EMPTY_URL, true);
                } else {
                    // A null result is reported with the message unknown.
                    addStat("error_msg", result == null ? "unknown" : result.getErrorMsg(), false);
                    addStat("result", VideoPluginManager.ERROR_BACK_DOWN, true);
                }
            }
        }
    }

    /* 记录错误，以便上报状态。 */
    private void saveLastError(int code) {
        PersonalConfigStore cs = PersonalConfigStore.getInstance();
        int lastError = cs.getInt(VideoPluginManager.KEY_LAST_ERROR, VideoPluginManager.SUCCESS_INSTALL);
        // A stored 100 is always overwritten; otherwise the new code replaces the old one only if
        // it differs and is not 109 or 104, so last 110 then 104 keeps 110, while last 104 then
        // 110 stores 110.
        if (lastError == VideoPluginManager.SUCCESS_INSTALL
                || code != lastError && (code != VideoPluginManager.ERROR_EMPTY_URL && code != VideoPluginManager.ERROR_BACK_DOWN)) {
            cs.putInt(VideoPluginManager.KEY_LAST_ERROR, code);
            cs.commit();
        }
    }

    /* 保存插件安装信息 */
    private void saveInstalledVersion() {
        String sdkVersion = VersionManager.getInstance().getCurrentVersion();
        ConfigStore.getInstance().putString("key_video_sdk_version", sdkVersion);
        // A negative SO version leaves the stored one unchanged.
        if (urlResponse != null && urlResponse.getSOVersion() >= 0) {
            ConfigStore.getInstance().putInt("key_video_so_version", urlResponse.getSOVersion());
        }
        ConfigStore.getInstance().putBoolean("key_video_so_using_inside", false);
        ConfigStore.getInstance().commit();
    }

    /* 重置安装状态缓存 */
    private void resetState() {
        installState = INSTALL_STATE_IDLE;
    }

    /* 获取插件下载次数 */
    private int getDownloadTimes() {
        PersonalConfigStore cs = PersonalConfigStore.getInstance();
        return cs.getInt(VideoPluginManager.KEY_DOWNLOAD_TIMES, 0);
    }

    /* 供UI线程使用 */
    public void downloadAsync(Context context, boolean silent, boolean showDialog) {
        downloadAsyncWithReceiver(context, silent, showDialog, null);
    }

    public void downloadAsyncWithReceiver(Context context, boolean silent,
                                          boolean showDialog, ResultReceiver receiver) {
        NetdiskStatisticsLog.updateCount("video_plugin_download");

        // Returns at once; the work and every result callback run on the executor thread.
        runInBackground(new PluginDownloadTask(this, context, silent, showDialog, receiver));
    }

    /**
     * 是否正在安装视频插件
     */
    public boolean isInstalling() {
        return installing;
    }

    /**
     * 是否已经安装了
     */
    public boolean isPluginInstalled(Context context) {
        // && binds tighter than ||, so the old-version flag alone is enough, and with a null
        // context only that flag is checked.
        return oldVersionInstalled || context != null
                && new File(context.getFilesDir(), "libcyberplayer-netdisk.so").exists();
    }

    /* 供UI线程使用 */
    public void updateAsync() {
        runInBackground(new PluginCheckTask(this));
    }

    public boolean isInstalledCached(Context context) {
        if (!isInsideSdkEnabled()) {
            // The disk check runs once and is cached as INITED or UNINITED until resetState sets
            // IDLE again; installState is volatile so the reset made on the executor thread is
            // seen by other threads.
            if (this.installState == INSTALL_STATE_IDLE) {
                this.installState = isPluginInstalled(context) ? INSTALL_STATE_INITED
                        : INSTALL_STATE_UNINITED;
            }
            return INSTALL_STATE_INITED == this.installState;
        } else {
            return true;
        }
    }

    public void autoDownload(Context context) {
        // Starts a silent background download when nothing is installed, or when the library is
        // installed and needUpdate reports a newer version.
        if (!isInstalling()) {
            if (isInstalledCached(context)) {
                if (needUpdate()) {
                    downloadAsyncWithReceiver(context, true, false, null);
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_plugin_install_wifinetwork");
                }
            } else {
                downloadAsyncWithReceiver(context, true, false, null);
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_plugin_install_wifinetwork");
            }
        }
    }

    /**
     * 有网络的情况下，检查插件是否更新。 供UI线程使用。
     */
    public void checkNetworkAndUpdate() {
        Context context = NetDiskApplication.getAppContext();
        // No task is queued without a network connection.
        if (new NetworkStateChecker(context).isNetworkAvailable()) {
            runInBackground(new PluginUpdateTask(this));
        }
    }

    public boolean needUpdate() {
        String sdkVersion = VersionManager.getInstance().getCurrentVersion();
        String currentSdkVersion = ConfigStore.getInstance().getString("key_video_sdk_version", "");
        // A changed SDK version always needs an update; with the same version only a server SO
        // version above the stored one does, so stored 3 and server 5 gives true, while a null
        // reply or a negative server version gives false.
        if (isInsideSdkEnabled() || sdkVersion.equals(currentSdkVersion)) {
            return urlResponse != null
                    && urlResponse.getSOVersion() >= 0
                    && urlResponse.getSOVersion() > ConfigStore.getInstance().getInt("key_video_so_version", 0);
        }
        return true;
    }

    public boolean isUsingInsideSdk() {
        return isInsideSdkEnabled() && ConfigStore.getInstance().getBoolean("key_video_so_using_inside", true);
    }

    private boolean isInsideSdkEnabled() {
        return false;
    }

    private void syncSdkVersion() {
        // When enabled, an SDK change resets the stored SO version to 0 and marks the inside SDK
        // as used; otherwise only a higher SO version is written.
        if (isInsideSdkEnabled()) {
            String sdkVersion = VersionManager.getInstance().getCurrentVersion();
            ConfigStore cs = ConfigStore.getInstance();
            String lastSdkVersion = cs.getString("key_video_sdk_version", "");
            int soVersion = 0;
            int lastSoVersion = cs.getInt("key_video_so_version", -1);
            String logStr = " DBG updateInsideSdkVersionCode sdkVersion:" + sdkVersion
                            + " lastSdkVersion:" + lastSdkVersion + " soVersion:" + soVersion
                            + " lastSoVersion:" + lastSoVersion;
            if (!lastSdkVersion.equals(sdkVersion)) {
                cs.putString("key_video_sdk_version", sdkVersion);
                cs.putInt("key_video_so_version", soVersion);
                cs.putBoolean("key_video_so_using_inside", true);
                cs.commit();
            } else if (soVersion > lastSoVersion) {
                cs.putInt("key_video_so_version", soVersion);
                cs.putBoolean("key_video_so_using_inside", true);
                cs.commit();
            }
        }
    }

    /******************************** Static members ********************************************/

    public static VideoPluginManager getInstance() {
        // The second check inside the class lock makes the constructor run at most once, even when
        // first calls race.
        if (instance == null) {
            synchronized (VideoPluginManager.class) {
                if (instance == null) {
                    instance = new VideoPluginManager(PLUGIN_FILE_NAME, R.string.download_video_plugin);
                }
            }
        }
        return instance;
    }

    // 下载请求失败
    private static final int DOWNLOAD_FAILED_STATIC = 300;
    // 其他下载失败
    private static final int DOWNLOAD_FAILED_DOWN = 301;
    /**
     * Starts with a separator, so finishInstall can build the zip's path by appending it to the
     * folder path string.
     */
    private static final String PLUGIN_FILE_NAME = "/cyberplayer-core-armv7-neon-1_3.zip";
    // 视频插件下载次数
    private static final String KEY_DOWNLOAD_TIMES = "key_download_times";
    // 视频插件下载错误码
    private static final String KEY_LAST_ERROR = "key_last_error";

    // 视频插件下载错误码,100:安装插件成功
    private static final int SUCCESS_INSTALL = 100;
    // 复制插件文件错误
    private static final int ERROR_COPY = 108;
    // 请求下载地址成功,但是响应码不为0
    private static final int ERROR_BACK_STATIC = 103;
    // 下载插件文件失败，包括多次重新下载失败
    private static final int ERROR_BACK_DOWN = 104;
    // 向后台请求成功,但是返回URL为空
    private static final int ERROR_EMPTY_URL = 109;
    // 解压插件文件失败
    private static final int ERROR_FAILED = 107;
    // 外部存储不可用,且缓存目录无法创建
    private static final int ERROR_STORAGE = 101;
    // 外部存储空间不足6M,且缓存目录无法创建
    private static final int ERROR_STORAGE_NOT_WRITABLE = 102;
    // 外部缓存目录无法创建
    private static final int ERROR_STORAGE_READ = 106;
    // 下载文件MD5校验失败
    private static final int ERROR_ZIP_CHECK = 110;
    // 下载的文件不存在
    private static final int ERROR_ZIP_FILE_NOT_EXIST = 105;
    // 首次安装失败消息
    private static final int ERROR_COPY_1 = 12;
    // 升级安装失败消息
    private static final int ERROR_COPY_2 = 13;
    // Installed message (the handler reads 0 as no room for the plug-in)
    private static final int INSTALLED = 10;

    /**
     * 插件安装状态缓存值
     */
    private static final int INSTALL_STATE_IDLE = 0;
    private static final int INSTALL_STATE_UNINITED = -1;
    private static final int INSTALL_STATE_INITED = 1;
    // 数据统计
    // 安装失败
    private static final String VIDEO_PLUGIN_INSTALL_FAILED = "video_plugin_install_failed";
    // 安装成功
    private static final String VIDEO_PLUGIN_INSTALL_SUCCESS = "video_plugin_install_success";
    // 升级成功
    private static final String VIDEO_PLUGIN_UPDATE_SUCCESS = "video_plugin_update_success";
    // 升级失败
    private static final String VIDEO_PLUGIN_UPDATE_FAILED = "video_plugin_update_failed";
}
