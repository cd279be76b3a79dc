/*
 * Static entry points that turn a preview request into an intent and start the service with it.
 * Each method reads bduss and uid from AccountUtils and returns without starting anything when
 * validateRequest rejects them. Otherwise it builds the intent with buildIntent from the context,
 * credentials and receiver. It then sets the action string that PreviewActionHandler dispatches
 * on, adds the extras the matching job reads, and tags the intent with EXTRA_SERVICE_TYPE 10
 * before calling startService. Results come back later through the receiver, not as a return
 * value.
 */
package com.baidu.netdisA.preview.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;

import java.util.ArrayList;

public class PreviewServiceLauncher extends ServiceHelper {


    public static void getSInfo(Context context, ResultReceiver receiver, String path)
    {
        // A fixed type of 2 is always sent; GetSInfoJob falls back to 0 only when the extra is
        // missing.
        int type = 2;
        sendGetSInfo(context, receiver, path, type);
    }

    private static void sendGetSInfo(Context context, ResultReceiver receiver, String path, int type) {

        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        // Checked before the intent is built, so a rejected request starts no service and queues
        // no job.
        if (!validateRequest(context, receiver, bduss, uid)) {
            return;
        }
        // PATH and TYPE are the two extras GetSInfoJob reads; if the keys differ, the job sees
        // null and 0.
        final Intent intent = buildIntent(context, bduss, uid, receiver).setAction(
                "com.baidu.netdisA.GET_SINFO").putExtra("com.baidu.netdisA.extra.PATH", path)
                .putExtra("com.baidu.netdisA.extra.TYPE", type)
                .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 10);
        context.startService(intent);
    }

    public static void unzipFileList(Context context, ResultReceiver receiver, String srcPath,
            String topPath, int start, int limit, String product, String fsid, long primaryId,
            long uk, String unzipExtra, String unzipPassword) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, receiver, bduss, uid)) {
            return;
        }
        // Here SUBPATH carries topPath as a single String, while unzipFileCopy and unzipFileDiff
        // put an ArrayList under the same key, so each job must read it with the matching getter.
        Intent intent = buildIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisA.UNZIPFILE_LIST")
                .putExtra("com.baidu.netdisA.extra.PATH", srcPath).putExtra("com.baidu.netdisA.extra.SUBPATH", topPath)
                .putExtra("com.baidu.netdisA.extra.START", start).putExtra("com.baidu.netdisA.extra.LIMIT", limit)
                .putExtra("com.baidu.netdisA.extra.PRODUCT", product).putExtra("com.baidu.netdisA.extra.FSID", fsid)
                .putExtra("com.baidu.netdisA.extra.PRIMARYID", primaryId).putExtra("com.baidu.netdisA.EXTRA_UK", uk)
                .putExtra("com.baidu.netdisA.extra.UNZIP_EXTRA", unzipExtra).putExtra("com.baidu.netdisA.extra.UNZIP_PASSWORD", unzipPassword)
                .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 10);
        context.startService(intent);
    }

    public static void unzipFileDiff(Context context, ResultReceiver receiver, String fileName, String topPath, int type, ArrayList<String> subPaths, int broadcastType, int successFileSize) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, receiver, bduss, uid)) {
            return;
        }

        // markRunning(-1) is set before the service starts; DiffResultReceiver calls markSuccess
        // on each path that ends the diff job.
        new FileManagerStatus().markRunning(-1);

        // The diff job applies defaults only when an extra is absent: TYPE 4, broadcast type 1,
        // success file size -1. broadcastType 1 picks the dialog progress action; any other value
        // picks the notification one.
        Intent intent = buildIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisA.UNZIP_FILE_DIFF_QUERY")
                .putExtra("com.baidu.netdisA.extra.UNZIP_FILE_NAME", fileName)
                .putExtra("com.baidu.netdisA.extra.TOPATH", topPath)
                .putExtra("com.baidu.netdisA.extra.TYPE", type)
                .putExtra("com.baidu.netdisA.extra.SUBPATH", subPaths)
                .putExtra("com.baidu.netdisA.extra.UNZIP_TASK_BROADCAST_TYPE", broadcastType)
                .putExtra("com.baidu.netdisA.extra.UNZIP_COPY_SUCCESS_FILE_SIZE", successFileSize)
                .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 10);
        context.startService(intent);
    }

    public static void queryUnzipListTask(Context context, ResultReceiver receiver, String taskId, String srcPath, String topPath) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, receiver, bduss, uid)) {
            return;
        }
        // The extras are the task id, source path and topPath; unlike the copy query, nothing is
        // marked running here.
        Intent intent = buildIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisA.UNZIPFILE_LIST_TASK_QUERY").putExtra("com.baidu.netdisA.extra.UNZIP_TASKID", taskId).putExtra("com.baidu.netdisA.extra.PATH", srcPath).putExtra("com.baidu.netdisA.extra.SUBPATH", topPath)
                .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 10);
        context.startService(intent);
    }

    public static void queryUnzipCopyTask(Context context, ResultReceiver receiver, String taskId, String fileName, String topPath,
                                          int type) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, receiver, bduss, uid)) {
            return;
        }

        // As in unzipFileDiff, markRunning(-1) is set before the service starts.
        new FileManagerStatus().markRunning(-1);

        Intent intent = buildIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisA.UNZIPFILE_COPY_TASK_QUERY")
                .putExtra("com.baidu.netdisA.extra.UNZIP_TASKID", taskId)
                .putExtra("com.baidu.netdisA.extra.UNZIP_FILE_NAME", fileName)
                .putExtra("com.baidu.netdisA.extra.TOPATH", topPath)
                .putExtra("com.baidu.netdisA.extra.TYPE", type)
                .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 10);
        context.startService(intent);
    }

    public static void unzipFileCopy(Context context, ResultReceiver receiver, String srcPath,
            ArrayList<String> filePaths, String dstPath, String product, String fsid, long primaryId,
            long uk, String unzipExtra, String unzipPassword) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!validateRequest(context, receiver, bduss, uid)) {
            return;
        }
        // filePaths goes under SUBPATH as a list and dstPath under TOPATH; the password is put in
        // as given, even if null.
        Intent intent = buildIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisA.UNZIPFILE_COPY").putExtra("com.baidu.netdisA.extra.PATH", srcPath)
                .putExtra("com.baidu.netdisA.extra.SUBPATH", filePaths).putExtra("com.baidu.netdisA.extra.TOPATH", dstPath)
                .putExtra("com.baidu.netdisA.extra.UNZIP_PASSWORD", unzipPassword)
                .putExtra("com.baidu.netdisA.extra.PRODUCT", product).putExtra("com.baidu.netdisA.extra.FSID", fsid)
                .putExtra("com.baidu.netdisA.extra.PRIMARYID", primaryId).putExtra("com.baidu.netdisA.EXTRA_UK", uk)
                .putExtra("com.baidu.netdisA.extra.UNZIP_EXTRA", unzipExtra)
                .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 10);
        context.startService(intent);
    }

}
