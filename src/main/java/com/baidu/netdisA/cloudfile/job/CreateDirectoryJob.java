/*
 * Creates a directory on the server for a path taken from the intent and reports the resulting
 * local directory path to a ResultReceiver. doRun first runs a busy check on the target directory
 * and stops if that check returns true. The check uses the safe-box scheduler or the cloud file
 * operator, depending on where the path lies. Otherwise createDirectory asks CloudFileApi for
 * content-provider operations, applies them as one batch to the safe-box or cloud-file authority,
 * and reads the directory path from the first result's URI. A non-empty path is sent with code 1
 * and an empty one with code 2; server and network exceptions go out through ServiceHelper.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.safebox.storage.SafeBoxContract;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;
import com.baidu.netdisA.safebox.storage.SafeBoxFilesUri;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

class CreateDirectoryJob extends BaseJob {

    private final Context context;
    private final Intent intent;
    private final ResultReceiver receiver;
    private final String userId;
    private final String sessionId;

    /**
     * userId selects the per-user database helpers and, together with sessionId, builds the
     * CloudFileApi used for the request.
     */
    public CreateDirectoryJob(Context context, Intent intent, ResultReceiver receiver, String userId,
            String sessionId) {
        super("CreateDirectoryJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.userId = userId;
        this.sessionId = sessionId;
    }

    @Override
    protected void doRun() {
        String target;
        // Passed unchanged as the last argument of createDirectoryOperations, and false when the
        // extra is absent.
        boolean isNoRename = intent.getBooleanExtra("com.baidu.netdisA.EXTRA_IS_NORE_NAME", false);
        String path = intent.getStringExtra("com.baidu.netdisA.EXTRA_PATH");
        String targetDirectory = intent.getStringExtra("com.baidu.netdisA.EXTRA_DIRECTORY");
        ResultReceiver listener = this.receiver;
        // With no receiver the job does nothing at all, so no directory is created either.
        if (listener != null) {
            SafeBoxManager mng = new SafeBoxManager();
            boolean isSafeBoxPath = mng.isInSafeBoxPath(path);

            CloudFileDbHelper dbHelper = new CloudFileDbHelper(userId);
            SafeBoxFileDao rmDao = new SafeBoxFileDao(userId);
            synchronized (this) {
                // A null or empty target directory skips the busy check entirely.
                if (!TextUtils.isEmpty(targetDirectory)) {
                    // The branch follows the path being created, not targetDirectory.
                    if (isSafeBoxPath) {
                        if (SafeBoxScheduler.cancelIfBusy(context, listener, targetDirectory, rmDao)) {
                            return;
                        }
                    } else {
                        if (CloudFileOperator.cancelIfRefreshing(context, listener, targetDirectory, dbHelper)) {
                            return;
                        }
                    }
                }
            }

            try {
                target = createDirectory(path, isNoRename);
                if (!TextUtils.isEmpty(target)) {
                    Bundle data = new Bundle();
                    data.putString("com.baidu.netdisA.RESULT", target);
                    listener.send(1, data);
                } else {
                    listener.send(2, Bundle.EMPTY);
                }
            } catch (com.baidu.netdisA.kernel.net.exception.RemoteException e) {
                // This catch takes the app's own server exception; an android.os.RemoteException
                // from applyBatch never reaches here because createDirectory swallows it.
                ServiceHelper.sendErrorResult(e, listener);
            } catch (IOException e) {
                ServiceHelper.sendNetworkError(listener);
            }
        }
    }

    String createDirectory(String path, boolean isNoneRename)
            throws com.baidu.netdisA.kernel.net.exception.RemoteException, IOException {
        long localCtime;
        String result = null;
        // Seconds since the epoch, so 1234567 ms becomes 1234.
        localCtime = System.currentTimeMillis() / 1000;
        final ArrayList<ContentProviderOperation> ops;
        try {
            CloudFileApi api = new CloudFileApi(userId, sessionId);
            // No extra entries are passed, only an empty list.
            ops = api.createDirectoryOperations(path, localCtime, Collections.<String>emptyList(), isNoneRename);
            ContentProviderResult[] results;
            // Recomputed here because createDirectory is package-visible and can be called without
            // going through doRun.
            boolean isSafeBoxPath = new SafeBoxManager().isInSafeBoxPath(path);
            if (isSafeBoxPath) {
                results = context.getContentResolver().applyBatch(SafeBoxContract.AUTHORITY, ops);
            } else {
                results = context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, ops);
            }
            // An empty batch result leaves null, which doRun reports as code 2.
            if (results.length == 0) {
                result = null;
            } else {
                if (isSafeBoxPath) {
                    // Only the first operation's URI is read, whatever the batch size.
                    result = SafeBoxFilesUri.getDirectoryPathFromUri(results[0].uri);
                } else {
                    result = CloudFiles.getDirectoryPathFromUri(results[0].uri);
                }
            }
        } catch (KeyManagementException | UnrecoverableKeyException
                | NoSuchAlgorithmException | KeyStoreException | JSONException | RemoteException
                | OperationApplicationException e) {
            // NOPMD.AndroidLogInNdkLibrary
        }

        // Also null when any of the caught security, JSON or batch exceptions occurs; the kernel
        // RemoteException and IOException from CloudFileApi propagate to doRun instead.
        return result;
    }
}
