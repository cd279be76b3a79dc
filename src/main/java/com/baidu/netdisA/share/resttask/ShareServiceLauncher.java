/*
 * Builds the intents that start the share service and sends them with context.startService, using
 * one static method per request type. Every method first calls checkNetwork and stops if it fails.
 * createIntent then adds the account data, the receiver and service type 9, and each method sets
 * the action and extras for the matching job in ShareService. The share and transfer methods also
 * stop silently when the stored bduss or uid is empty, while the list methods pass them on
 * unchecked.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;

import java.util.ArrayList;

/**
 * 分享服务启动类
 */
public class ShareServiceLauncher extends ServiceHelper {

    /**
     * 构建分享服务的 Intent
     *
     * @param context  context
     * @param bduss    bduss
     * @param uid      uid
     * @param receiver receiver
     * @return Intent
     */
    protected static Intent createIntent(Context context, String bduss,
                                         String uid, ResultReceiver receiver) {
        // The value 9 is stored under EXTRA_SERVICE_TYPE on every intent built here, on top of
        // what buildIntent adds.
        return buildIntent(context, bduss, uid, receiver).putExtra(
                "com.baidu.netdisA.EXTRA_SERVICE_TYPE", 9);
    }

    /**
     * 获取分享文件夹内容列表
     */
    public static void startGetShareList(Context context,
                                         ResultReceiver receiver,
                                         String remoteDirPath, String uk, String shareId) {
        // When checkNetwork returns false nothing is started; any notice to the receiver is left
        // to ServiceHelper.
        if (!checkNetwork(context, receiver)) {
            return;
        }
        // Account values are read straight from AccountUtils with no emptiness check, unlike
        // startShare and the transfer methods; the preview flag is 0 and no private key is added.
        Intent intent = createIntent(
                context,
                AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), receiver)
                .setAction("com.baidu.netdisA.ACTION_GET_SHARE_LIST")
                .putExtra("com.baidu.netdisA.EXTRA_UK", uk)
                .putExtra("com.baidu.netdisA.EXTRA_SHARE_ID", shareId)
                .putExtra("com.baidu.netdisA.EXTRA_IS_PREVIEW", 0)
                .putExtra("com.baidu.netdisA.EXTRA_DIRECTORY", remoteDirPath);
        context.startService(intent);
    }

    /**
     * Makes the same request as startGetShareList but sets the preview flag to 1 and adds a
     * private key; both use ACTION_GET_SHARE_LIST, which ShareService queues as a concurrent job.
     */
    public static void startGetShareListPreview(Context context,
                                                ResultReceiver receiver,
                                                String remoteDirPath, String uk, String shareId, String privatKey) {
        if (!checkNetwork(context, receiver)) {
            return;
        }
        Intent intent = createIntent(
                context,
                AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), receiver)
                .setAction("com.baidu.netdisA.ACTION_GET_SHARE_LIST")
                .putExtra("com.baidu.netdisA.EXTRA_UK", uk)
                .putExtra("com.baidu.netdisA.EXTRA_SHARE_ID", shareId)
                .putExtra("com.baidu.netdisA.EXTRA_PRIVAETE_KEY", privatKey)
                .putExtra("com.baidu.netdisA.EXTRA_IS_PREVIEW", 1)
                .putExtra("com.baidu.netdisA.EXTRA_DIRECTORY", remoteDirPath);
        context.startService(intent);
    }

    /**
     * 按根目录和文件分享 id 获取分享文件夹内容列表
     */
    public static void startGetShareListByRootAndFileShareId(Context context,
                                                             ResultReceiver receiver,
                                                             String remoteDirPath, String uk, String shareId,
                                                             String fileShareId, String privateKey) {
        // Uses its own action, so ShareService queues it as a middle-priority job, and it adds the
        // file share id to the preview extras.
        if (!checkNetwork(context, receiver)) {
            return;
        }
        Intent intent = createIntent(
                context,
                AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), receiver)
                .setAction("com.baidu.netdisA.ACTION_GET_SHARE_LIST_BY_ROOT_AND_FILESHAREID")
                .putExtra("com.baidu.netdisA.EXTRA_UK", uk)
                .putExtra("com.baidu.netdisA.EXTRA_SHARE_ID", shareId)
                .putExtra("com.baidu.netdisA.EXTRA_FILE_SHARE_ID", fileShareId)
                .putExtra("com.baidu.netdisA.EXTRA_PRIVAETE_KEY", privateKey)
                .putExtra("com.baidu.netdisA.EXTRA_IS_PREVIEW", 1)
                .putExtra("com.baidu.netdisA.EXTRA_DIRECTORY", remoteDirPath);
        context.startService(intent);
    }
    /**
     * 分享文件列表
     */
    public static void startShare(Context context, ResultReceiver receiver,
                                  ArrayList<String> taskIdList) {
        if (!checkNetwork(context, receiver)) {
            return;
        }
        // An empty bduss or uid ends the call with no intent sent and nothing sent to the
        // receiver.
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        // The list goes under EXTRA_PATH, which ShareJob requires, and channel 0 is written so
        // that ShareJob never falls back to its default of 3.
        Intent intent = createIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisA.ACTION_SHARE")
                .putExtra("com.baidu.netdisA.EXTRA_SHARE", 0)
                .putStringArrayListExtra("com.baidu.netdisA.EXTRA_PATH", taskIdList);
        context.startService(intent);
    }

    /**
     * 转存
     */
    public static void startFileTransferWithKey(Context context,
                                        ResultReceiver receiver, ArrayList<String> taskIdList,
                                        String dest, String uk, String shareId, String privateKey, boolean isNeedInsertDb) {
        // Differs from startFileTransfer only by the private key extra; both use
        // ACTION_FILE_TRANSFER, which ShareService queues at high priority.
        if (!checkNetwork(context, receiver)) {
            return;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        // isNeedInsertDb is stored as a boolean extra next to the destination and share
        // identifiers.
        Intent intent = createIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisA.ACTION_FILE_TRANSFER")
                .putExtra("com.baidu.netdisA.EXTRA_UK", uk)
                .putExtra("com.baidu.netdisA.EXTRA_SHARE_ID", shareId)
                .putExtra("com.baidu.netdisA.EXTRA_DEST", dest)
                .putExtra("com.baidu.netdisA.EXTRA_PRIVAETE_KEY", privateKey)
                .putExtra("com.baidu.netdisA.EXTRA_IS_NEED_INSERT_DB", isNeedInsertDb)
                .putStringArrayListExtra("com.baidu.netdisA.EXTRA_PATH", taskIdList);
        context.startService(intent);
    }
    /**
     * 转存
     */
    public static void startFileTransfer(Context context,
                                        ResultReceiver receiver, ArrayList<String> taskIdList,
                                        String dest, String uk, String shareId, boolean isNeedInsertDb) {
        if (!checkNetwork(context, receiver)) {
            return;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        // No private key extra is written, so a reader of EXTRA_PRIVAETE_KEY gets no value from
        // this intent.
        Intent intent = createIntent(context, bduss, uid, receiver)
                .setAction("com.baidu.netdisA.ACTION_FILE_TRANSFER")
                .putExtra("com.baidu.netdisA.EXTRA_UK", uk)
                .putExtra("com.baidu.netdisA.EXTRA_SHARE_ID", shareId)
                .putExtra("com.baidu.netdisA.EXTRA_DEST", dest)
                .putExtra("com.baidu.netdisA.EXTRA_IS_NEED_INSERT_DB", isNeedInsertDb)
                .putStringArrayListExtra("com.baidu.netdisA.EXTRA_PATH", taskIdList);
        context.startService(intent);
    }
}
