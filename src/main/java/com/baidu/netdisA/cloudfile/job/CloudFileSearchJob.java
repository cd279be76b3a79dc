/*
 * Runs a remote file search for one account and stores the results locally, in either the safe box
 * store or the cloud file store. doRun reads the file name and task type from the Intent, then
 * saveSearchResults fetches the result operations through CloudFileApi.searchFiles. It prepends a
 * delete operation and applies everything as one batch to the chosen content provider. The stored
 * result count goes back to the ResultReceiver with code 1, code 2 is sent when the count is -1,
 * and network-level failures are passed to ServiceHelper. The taskType field is shared state:
 * doRun must set it before saveSearchResults reads it.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.safebox.storage.SafeBoxContract;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 搜索任务。
 */
class CloudFileSearchJob extends BaseJob {

    private final Context context;

    private final Intent intent;

    private final ResultReceiver resultReceiver;

    private final String accountName;

    private final String accountUid;

    /**
     * Assigned in doRun from the Intent, defaulting to 1 when the extra is missing; 0 selects the
     * safe box store and search directory.
     */
    private int taskType;

    public CloudFileSearchJob(Context context, Intent intent, ResultReceiver resultReceiver, String accountName,
            String accountUid) {
        super("SearchJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.accountName = accountName;
        this.accountUid = accountUid;
    }

    private int saveSearchResults(String fileName, String searchPath, boolean recursion)
            throws com.baidu.netdisA.kernel.net.exception.RemoteException, IOException {
        // -1 marks failure; it stays -1 whenever a caught exception skips the assignment below.
        int count = -1;

        try {
            CloudFileApi api = new CloudFileApi(accountName, accountUid);
            ArrayList<ContentProviderOperation> ops = api.searchFiles(fileName, searchPath,
                    recursion, taskType);
            // Capacity is the result count plus one, to hold the leading delete operation.
            ArrayList<ContentProviderOperation> allOps = new ArrayList<ContentProviderOperation>(
                    ops.size() + 1);
            // 0 表示保险箱搜索，结果写入保险箱的数据库
            if (taskType == 0) {
                final SafeBoxFileDao sbFileDao = new SafeBoxFileDao(accountName);
                // The delete-all operation is placed first, so one applyBatch clears the old safe
                // box results before inserting the new ones.
                allOps.add(sbFileDao.buildDeleteAllOperation());
                allOps.addAll(ops);
                context.getContentResolver().applyBatch(SafeBoxContract.AUTHORITY, allOps);
            } else {
                final CloudFileDbHelper cfDbHelper = new CloudFileDbHelper(accountName);
                // For any non-zero task type, the cloud file store's delete operation leads the
                // batch in the same way.
                allOps.add(cfDbHelper.newDeleteTaskOperation());
                allOps.addAll(ops);
                context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, allOps);
            }
            // The count covers only the search results, not the added delete operation, and is set
            // only after the batch has been applied.
            count = ops.size();
        } catch (KeyManagementException e) { // SUPPRESS CHECKSTYLE
        } catch (UnrecoverableKeyException e) { // SUPPRESS CHECKSTYLE
        } catch (NoSuchAlgorithmException e) { // SUPPRESS CHECKSTYLE
        } catch (KeyStoreException e) { // SUPPRESS CHECKSTYLE
        } catch (JSONException e) { // SUPPRESS CHECKSTYLE
        } catch (RemoteException e) { // SUPPRESS CHECKSTYLE
        } catch (OperationApplicationException e) { // SUPPRESS CHECKSTYLE
        }

        return count;
    }

    @Override
    protected void doRun() {
        final String name = intent.getStringExtra("com.baidu.netdisA.EXTRA_FILE_NAME");
        taskType = intent.getIntExtra("com.baidu.netdisA.EXTRA_TASK_TYPE", 1);
        // An ordinary search uses an empty path; a safe box search (task type 0) is limited to the
        // safe box directory.
        String searchPath = "";
        if (taskType == 0) {
            searchPath = new SafeBoxManager().getSafeBoxDir();
        }

        try {
            // Search is always recursive from this job.
            final int count = saveSearchResults(name, searchPath, true);

            if (resultReceiver != null) {
                // Zero results still count as success and send code 1 with a count of 0; only -1
                // sends code 2.
                if (count >= 0) {
                    Bundle result = new Bundle();
                    result.putInt("com.baidu.netdisA.RESULT", count);
                    resultReceiver.send(1, result);
                } else {
                    resultReceiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (com.baidu.netdisA.kernel.net.exception.RemoteException e) {
            // Server-side errors go through sendErrorResult, and IO failures are reported as a
            // network error.
            ServiceHelper.sendErrorResult(e, resultReceiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(resultReceiver);
        }
    }
}
