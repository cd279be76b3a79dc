/*
 * Writes open-platform rows through a content provider and starts uploads of local files.
 * startTransfer adds one insert per path into TaskContract.UPLOADS_URI, with error code -513 when
 * the path has no file Uri and 0 otherwise. It applies them in one batch, broadcasts a bundle for
 * each missing path, and hands the existing files to UploadTaskManager. insertAppInfo and
 * insertCallbackRecord each write a single row to the apps and sessions tables.
 */
package com.baidu.netdisA.ui.open;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.open.model.AppInfo;
import com.baidu.netdisA.open.service.CallbackParams;
import com.baidu.netdisA.open.storage.AppsContract;
import com.baidu.netdisA.open.storage.OpenConstants;
import com.baidu.netdisA.open.storage.SessionsContract;
import com.baidu.netdisA.open.storage.TaskContract;
import com.baidu.netdisA.transfer.base.TransferRequest;
import com.baidu.netdisA.transfer.task.UploadTaskManager;
import com.baidu.netdisA.transfer.task.util.TransferTaskUtils;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.ui.transfer.UploadFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class OpenStorageHelper {
    /**
     * Used for successful entries too, with errorCode 0; it builds one insert of four columns.
     */
    private ContentProviderOperation buildErrorOperation(String sessionId, String localUrl,
            String remoteUrl, int errorCode) {
        ContentValues values = new ContentValues(4);
        values.put("local_url", localUrl);
        values.put("remote_url", remoteUrl);
        values.put("session_id", sessionId);
        values.put("error_code", errorCode);
        return ContentProviderOperation
                .newInsert(TaskContract.UPLOADS_URI)
                .withValues(values).build();
    }

    /**
     * Joins the directory with the last path element, e.g. directory /apps and file /sdcard/a.txt
     * give FileUtils.joinPath("/apps", "a.txt"). Returns null for an empty directory or a null
     * Uri.
     */
    private String buildRemoteUrl(String targetDirectory, Uri fileUri) {
        String remoteUrl;
        if (TextUtils.isEmpty(targetDirectory) || fileUri == null) {
            remoteUrl = null;
        } else {
            String fileName = FileUtils.getFileName(fileUri.getPath());
            remoteUrl = FileUtils.joinPath(targetDirectory, fileName);
        }
        return remoteUrl;
    }

    /**
     * An empty list is skipped. Any exception from applyBatch is dropped, so the caller carries on
     * as if the batch succeeded.
     */
    private void applyOperations(Context context, ArrayList<ContentProviderOperation> opList) {
        if (!opList.isEmpty()) {
            try {
                context.getContentResolver().applyBatch(OpenConstants.AUTHORITY, opList);
            } catch (final RemoteException | OperationApplicationException ignored) {
                // Something went wrong, bail without success
            } catch (final Exception ignored) {

            }
        }
    }

    /**
     * Sends both urls through HandlerBroadcaster with the codes 102, -1 and 106 passed as they
     * stand.
     */
    private void sendCallback(String localUrl, String remoteUrl) {
        Bundle bundle = new Bundle(2);
        bundle.putString("local_url", localUrl);
        bundle.putString("remote_url", remoteUrl);
        HandlerBroadcaster.broadcastBundle(102, -1, 106, bundle);
    }

    /**
     * Sends one broadcast per missing file, its remote url named after the local path.
     */
    private void notifyUploadFailures(Set<String> failedUrls, String directory) {
        // Iterates a HashSet, so broadcasts follow no fixed order, and a path listed twice is
        // broadcast once.
        for (String localUrl : failedUrls) {
            Uri localUri = Uri.fromFile(new File(localUrl));
            String remoteUrl = buildRemoteUrl(directory, localUri);
            sendCallback(localUrl, remoteUrl);
        }
    }

    /**
     * The Uri returned by insert is not checked.
     */
    void insertAppInfo(ContentResolver resolver, AppInfo appInfo) {
        ContentValues values = new ContentValues(3);
        values.put("package_name", appInfo.packageName);
        values.put("sign_md5", appInfo.signMD5);
        values.put("app_id", appInfo.id);
        resolver.insert(AppsContract.CONTENT_URI, values);
    }

    /**
     * Rows for all paths are applied before any failure broadcast and before the upload starts. A
     * path listed twice gets two rows, and if every path is missing, no upload is started.
     */
    void startTransfer(Context context, List<String> localUrls, String directory,
            String sessionId, int retryMax, DialogCtrListener listener) {
        ArrayList<ContentProviderOperation> opList = new ArrayList<>(localUrls.size());
        HashSet<String> failedUrls = new HashSet<>();
        ArrayList<Uri> localUris = new ArrayList<>();
        for (String localUrl : localUrls) {
            Uri fileUri = FileUtils.getFileUri(localUrl);
            // Named from the path itself: a missing file has no uri but still needs its row.
            String remoteUrl = buildRemoteUrl(directory, Uri.fromFile(new File(localUrl)));
            if (fileUri == null) {
                // File doesn't exist
                opList.add(buildErrorOperation(sessionId, localUrl, remoteUrl, -513));
                failedUrls.add(localUrl);
            } else {
                opList.add(buildErrorOperation(sessionId, localUrl, remoteUrl, 0));
                localUris.add(fileUri);
            }
        }
        applyOperations(context, opList);
        notifyUploadFailures(failedUrls, directory);
        // Only files with a Uri are uploaded; UploadFileFilter is sized by their count.
        if (!localUris.isEmpty()) {
            String bduss = AccountUtils.getInstance().getBduss();
            String uid = AccountUtils.getInstance().getUid();
            TransferTaskUtils.TransferTaskParams transferTaskParams = new TransferTaskUtils.TransferTaskParams(
                    bduss, uid,
                    new AddTaskListener(listener));
            TransferRequest transferRequest = new TransferRequest(localUris,
                    new UploadFileFilter(localUris.size()), directory, retryMax, true);
            new UploadTaskManager(bduss, uid).startUpload(transferRequest, transferTaskParams, null);
        }
    }

    /**
     * True only when insert returns a Uri whose trailing id is above zero, so a null Uri or id 0
     * counts as failure.
     */
    boolean insertCallbackRecord(ContentResolver resolver, String sessionId, String action,
            CallbackParams callbackParams) {
        ContentValues values = new ContentValues(4);
        values.put("session_id", sessionId);
        values.put("app_id", callbackParams.appId);
        values.put("binder_id", callbackParams.binderId);
        values.put("action", action);
        Uri uri = resolver.insert(SessionsContract.CONTENT_URI, values);
        return uri != null && ContentUris.parseId(uri) > 0L;
    }
}
