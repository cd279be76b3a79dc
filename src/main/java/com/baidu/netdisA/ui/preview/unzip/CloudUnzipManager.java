/*
 * Sends cloud-unzip requests to a background service and reads the account's cloud_unzip limits.
 * Each unzip variant goes through startUnzipService, which checks context, network and bduss, then
 * packs the paths, an auth type (0, 1 or 2), share id, uk and a return-bean flag into an Intent
 * aimed at BaseApplication.getServiceClass(). Listing, copying and task queries go through
 * PreviewServiceLauncher instead. Results come back through the caller's ResultReceiver as code 1
 * (success), code 2 (failure) or other codes, and unzip() turns them into
 * OnCloudUnzipFinishListener calls. Cancel, hide and progress requests are broadcasts, and the
 * size checks read limits from AccountUtils, syncing an overdue VIP state first.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigCloudUnzip;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.preview.cloudunzip.CloudUnzipFileInfo;
import com.baidu.netdisA.preview.service.PreviewServiceLauncher;
import com.baidu.netdisA.ui.vip.VipManager;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

public class CloudUnzipManager {

    /**
     * Extra keys under which buildIntent passes the account's bduss and uid to the service.
     */
    private static final String EXTRA_BDUSS = "com.baidu.netdisA.extra.BDUSS";
    private static final String EXTRA_UID = "com.baidu.netdisA.extra.UID";

    private final Context context;
    private final VipManager vipManager;
    /**
     * bduss and uid are read once in the constructor, so a later account change is not seen by
     * this instance; an empty bduss makes every startUnzipService call do nothing.
     */
    private final String bduss;
    private final String uid;

    public CloudUnzipManager(Context context) {
        this.context = context;
        // Used only by refreshVipState, before the package-size limit is read.
        vipManager = new VipManager(context);
        bduss = AccountUtils.getInstance().getBduss();
        uid = AccountUtils.getInstance().getUid();
    }

    /**
     * 发送解压广播
     */
    public void sendUnzipBroadcast() {
        // Local broadcasts reach only receivers registered in this process through
        // LocalBroadcastManager; this one carries no extras.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.baidu.netdisA.UNZIP"));
    }

    /**
     * 解压文件
     */
    public void unzipFile(ResultReceiver receiver, String sourcePath, String subPath) {
        // Auth type 0 sends a null share id and uk and does not ask for the result bean.
        startUnzipService(receiver, sourcePath, subPath, 0, null,
                null, false);
    }

    /**
     * 解压指定分享的压缩包（授权类型 2）
     */
    public void unzipFileWithAuth(ResultReceiver receiver, String sourcePath, String subPath,
            String shareId, String uk) {
        startUnzipService(receiver, sourcePath, subPath, 2, shareId,
                uk, false);
    }

    /**
     * 解压指定分享的压缩包（授权类型 1）
     */
    public void unzipFileWithShareId(ResultReceiver receiver, String sourcePath, String subPath,
            String shareId, String uk) {
        startUnzipService(receiver, sourcePath, subPath, 1, shareId,
                uk, false);
    }

    /**
     * 解压指定分享的压缩包根目录，并要求返回结果对象（授权类型 1）
     */
    public void unzipSharedFile(ResultReceiver receiver, String sourcePath,
            String shareId, String uk) {
        // subPath is fixed to "/" and returnBean is true; only this method and
        // unzipSharedFileWithAuth set that flag.
        startUnzipService(receiver, sourcePath, "/", 1, shareId,
                uk, true);
    }

    /**
     * 解压指定分享的压缩包根目录，并要求返回结果对象（授权类型 2）
     */
    public void unzipSharedFileWithAuth(ResultReceiver receiver, String sourcePath,
            String shareId, String uk) {
        startUnzipService(receiver, sourcePath, "/", 2, shareId,
                uk, true);
    }

    /**
     * Lists the archive of a shared file or album (info.isDir true: info.fileMd5 is the album id,
     * else the share id; info.s3Handle the owner's uk) from info.fileName inside it. The listing
     * is cached under the returned entry path, which listener.onSuccess receives. When it fails,
     * listener.onFailed runs, and unless the network was down the archive is then opened as a
     * plain file (listener.onOpenSourceFile).
     */
    public void unzip(CloudUnzipFileInfo info, OnCloudUnzipFinishListener listener) {
        // new Handler() binds to the calling thread's Looper, so onResult runs on that thread;
        // call this from a thread that has a Looper, such as the main thread.
        ResultReceiver receiver = new UnzipFinishReceiver(listener, new Handler());
        // isDir selects auth type 2 through unzipFileWithAuth; otherwise auth type 1 through
        // unzipFileWithShareId.
        if (info.isDir) {
            unzipFileWithAuth(receiver, info.serverPath, info.fileName, info.fileMd5, info.s3Handle);
        } else {
            unzipFileWithShareId(receiver, info.serverPath, info.fileName, info.fileMd5, info.s3Handle);
        }
    }

    /**
     * Maps service result codes to OnCloudUnzipFinishListener calls for unzip(); the listener
     * given at construction is handed back to onResult as non-null.
     */
    static class UnzipFinishReceiver extends WeakRefResultReceiver<OnCloudUnzipFinishListener> {

        UnzipFinishReceiver(OnCloudUnzipFinishListener listener, Handler handler) {
            super(listener, handler);
        }

        @Override
        protected void onResult(@NonNull OnCloudUnzipFinishListener listener, int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 1:
                    // Code 1 reads the entry path from the RESULT extra, so resultData must be
                    // non-null for this code.
                    listener.onSuccess(resultData.getString("com.baidu.netdisA.RESULT"));
                    break;
                case 2:
                    listener.onFailed();
                    // ERROR_NETWORK is set by checkNetwork before any service call, so an offline
                    // device gets a toast and no fallback to the plain file; a null bundle counts
                    // as a non-network failure and falls through to onOpenSourceFile.
                    if (resultData != null && resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK", false)) {
                        ToastHelper.showToast(R.string.common_view_no_network);
                    } else {
                        listener.onOpenSourceFile();
                    }
                    break;
                default:
                    // 3 reports the listing progress, which is not shown here.
                    break;
            }
        }
    }

    /**
     * 取消解压列表任务
     */
    public void cancelUnzipListTask() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.baidu.netdisA.UNZIPFILE_LIST_TASK_CANCEL"));
    }

    /**
     * 取消解压任务
     */
    public void cancelTask(String taskId) {
        // The task is identified only by extra_unzip_task_id; a null taskId is still broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.baidu.netdisA.ACTION_UNZIP_TASK_CANCEL")
                        .putExtra("extra_unzip_task_id", taskId));
    }

    /**
     * 隐藏解压任务
     */
    public void hideUnzipTask() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.baidu.netdisA.ACTION_UNZIP_TASK_HIDE"));
    }

    /**
     * 解压文件列表
     */
    public void listUnzipFiles(ResultReceiver receiver, String path, String subPath, int start,
            int limit, String saveAs, String saveTo, long dirSize, long saveBalance, String uk,
            String shareId) {
        // Unlike startUnzipService, this path runs none of this class's network, context or bduss
        // checks.
        PreviewServiceLauncher.unzipFileList(context, receiver, path, subPath, start, limit,
                saveAs, saveTo, dirSize, saveBalance, uk, shareId);
    }

    /**
     * 查询解压列表任务的状态
     */
    public void queryUnzipTask(ResultReceiver receiver, String path, String taskId, String uk) {
        PreviewServiceLauncher.queryUnzipListTask(context, receiver, path, taskId, uk);
    }

    /**
     * 查询解压文件复制任务的状态
     */
    public void queryUnzipCopyTask(ResultReceiver receiver, String unzipPath, String taskId,
            String fsIds, int type) {
        PreviewServiceLauncher.queryUnzipCopyTask(context, receiver, unzipPath, taskId, fsIds, type);
    }

    /**
     * 复制解压出的文件
     */
    public void copyUnzipFiles(ResultReceiver receiver, String unzipPath, ArrayList<String> fsIds,
            String operationType, String savePath, String saveAs, long dirSize, long saveBalance,
            String uk, String shareId) {
        PreviewServiceLauncher.unzipFileCopy(context, receiver, unzipPath, fsIds,
                operationType, savePath, saveAs, dirSize, saveBalance, uk, shareId);
    }

    /**
     * The service starts only when canUnzip passes; on failure nothing starts, and the receiver
     * hears about it only when the network was the cause.
     */
    private void startUnzipService(ResultReceiver receiver, String sourcePath, String subPath,
            int authType, String shareId, String uk, boolean returnBean) {
        if (canUnzip(receiver)) {
            // Every request built here carries the UNZIP action and EXTRA_SERVICE_TYPE 10; share
            // id and uk are null for auth type 0.
            Intent intent = buildIntent(receiver)
                    .setAction("com.baidu.netdisA.UNZIP")
                    .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 10)
                    .putExtra("com.baidu.netdisA.extra.PATH", sourcePath)
                    .putExtra("com.baidu.netdisA.extra.SUBPATH", subPath)
                    .putExtra("com.baidu.netdisA.extra.AUTH_TYPE", authType)
                    .putExtra("com.baidu.netdisA.EXTRA_UK", uk)
                    .putExtra("com.baidu.netdisA.extra.IS_RETURN_BEAN", returnBean)
                    .putExtra("com.baidu.netdisA.EXTRA_SHARE_ID", shareId);
            context.startService(intent);
        }
    }


    private boolean canUnzip(ResultReceiver receiver) {
        // The null-context check comes first because checkNetwork builds a NetworkStateChecker
        // from the context. The network check runs before the bduss check, so an offline device
        // reports code 2 even when bduss is empty. An empty bduss returns false without sending
        // anything to the receiver.
        return null != context && checkNetwork(receiver) && !TextUtils.isEmpty(bduss);
    }

    private boolean checkNetwork(ResultReceiver receiver) {
        NetworkStateChecker checker = new NetworkStateChecker(context);
        if (!checker.isNetworkAvailable()) {
            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                // Code 2 with ERROR_NETWORK true is the case UnzipFinishReceiver treats as an
                // offline failure; with a null receiver the failure is not reported at all.
                receiver.send(2, bundle);
            }
            return false;
        }
        return true;

    }

    private Intent buildIntent(ResultReceiver receiver) {
        // Extras are added only when non-null, so the service finds those keys absent rather than
        // holding null values.
        Intent intent = new Intent(context, BaseApplication.getServiceClass());
        if (null != bduss) {
            intent.putExtra(EXTRA_BDUSS, bduss);
        }
        if(null != uid) {
            intent.putExtra(EXTRA_UID, uid);
        }
        if (null != receiver) {
            intent.putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", receiver);
        }
        return intent;
    }

    /**
     * 发送广播，上报解压进度
     */
    public void sendUnzipProgress(String sourcePath) {
        // Unlike the other broadcasts, this one goes system-wide as an ordered broadcast: only
        // receivers holding the BROADCAST permission get it, one at a time in priority order. Task
        // type 2, status "running" and job type 1 are fixed, and only the file name varies.
        Intent intent = new Intent("com.baidu.netdisA.ACTION_UNZIP_NOTIFICATION_PROGRESS");
        intent.putExtra("extra_unzip_task_type", 2);
        intent.putExtra("extra_unzip_task_status",
                "running");
        intent.putExtra("extra_unzip_task_filename", sourcePath);
        intent.putExtra("extra_unzip_job_type",
                1);
        context.sendOrderedBroadcast(intent, "com.baidu.netdisA.permission.BROADCAST");
    }

    public boolean isEnabled() {
        // Reads the cloud_unzip privilege cast to ConfigCloudUnzip, without a VIP refresh.
        ConfigCloudUnzip cloudUnzip = (ConfigCloudUnzip)
                AccountUtils.getInstance().getPrivilege("cloud_unzip");
        return cloudUnzip.enabled;
    }

    public boolean isPackageSizeAllowed(long packageSize) {
        ConfigCloudUnzip cloudUnzip = (ConfigCloudUnzip)
                AccountUtils.getInstance().getPrivilege("cloud_unzip");

        // The size comparison is inclusive, so a package exactly at mLimitPackageSize passes when
        // isEnabled() is true.
        refreshVipState();
        return isEnabled() && packageSize <= cloudUnzip.mLimitPackageSize;
    }

    public String getLimitPackageSizeText() {
        ConfigCloudUnzip cloudUnzip = (ConfigCloudUnzip)
                AccountUtils.getInstance().getPrivilege("cloud_unzip");

        refreshVipState();
        // Formats the same limit that isPackageSizeAllowed compares against, rounded by
        // FileSizeFormatter.
        return FileSizeFormatter.formatFileSizeRounded(cloudUnzip.mLimitPackageSize);
    }

    public boolean isInsideFileSizeAllowed(long insideFileSize) {
        ConfigCloudUnzip cloudUnzip = (ConfigCloudUnzip)
                AccountUtils.getInstance().getPrivilege("cloud_unzip");

        // Inclusive comparison with no enabled check and no VIP refresh, unlike
        // isPackageSizeAllowed.
        return insideFileSize <= cloudUnzip.mLimitInsideFileSize;
    }

    /**
     * Returns -1 above the type-2 limit. Otherwise it returns 2, unless the account level is not 1
     * and buyVipViaCloudUnzipType is not 2. In that case it returns 1000 when the type is 1000, or
     * 1 when packageSize is strictly below the type-1 limit. Example with limits of 100 (type 1)
     * and 500 (type 2), a level other than 1 and type 0: size 600 gives -1, size 50 gives 1, and
     * size 100 gives 2.
     */
    public int getUnzipMode(long packageSize) {

        // 超出最大压缩包限制时返回 -1
        if (packageSize > ConfigCloudUnzip.getLimitPackageSize(2)) {
            return -1;
        }

        int buyvip = 2;
        // Level 1 skips SystemLimitConfig entirely and keeps 2.
        if (1 != AccountUtils.getInstance().getLevel()) {
            SystemLimitConfig config = SystemLimitConfig.getInstance();
            if (config.buyVipViaCloudUnzipType != 2) {
                if (config.buyVipViaCloudUnzipType == 1000) {
                    buyvip = 1000;
                } else {
                    if (packageSize < ConfigCloudUnzip.getLimitPackageSize(1)) {
                        buyvip = 1;
                    }
                }
            }
        }

        return buyvip;
    }

    public String getInsideFileSizeText() {
        ConfigCloudUnzip cloudUnzip = (ConfigCloudUnzip)
                AccountUtils.getInstance().getPrivilege("cloud_unzip");

        return FileSizeFormatter.formatFileSizeRounded(cloudUnzip.mLimitInsideFileSize);
    }

    private void refreshVipState() {
        // Syncs VIP status only when hasLevel() and isVipOverdue() both hold; otherwise it does
        // nothing.
        if (AccountUtils.getInstance().hasLevel() && vipManager.isVipOverdue()) {
            vipManager.syncStatus();
        }
    }

    /**
     * Fired by UnzipFinishReceiver: onSuccess on code 1, and onFailed on code 2, followed by
     * onOpenSourceFile when the failure was not a network one.
     */
    public interface OnCloudUnzipFinishListener {
        void onOpenSourceFile();
        void onSuccess(String newPath);
        void onFailed();
    }
}
