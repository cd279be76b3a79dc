/*
 * Refreshes the children of one cloud directory into the local content provider and reports
 * through a ResultReceiver. doRun first applies a throttle that skips the request when the diff
 * has finished, the same path was listed last, and the listFrequency window has not passed.
 * Otherwise it marks the path as refreshing, clears cached entries when the refresh is forced, and
 * pages through CloudFileApi.listDirectory with one DirectoryFileListParser. It reports after the
 * first page and, after a successful forced refresh, runs a second batch delete for the path.
 * Every exit after markRefreshing succeeds goes through invalidateCache, and a diff job is queued
 * if the diff has not yet completed.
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
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.parser.DirectoryFileListParser;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 根据路径名获取子文件列表
 */
class DirectoryFileListJob extends BaseJob {

    private final Intent intent;

    private final ResultReceiver receiver;

    private final String userId;

    private final Context context;

    private final String accessToken;

    public DirectoryFileListJob(Context context, Intent intent,
            ResultReceiver receiver, String userId, String accessToken) {
        super("GetDirectoryFileListJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    protected void doRun() {
        String filePath = intent
                .getStringExtra("com.baidu.netdisA.EXTRA_FILE_NAME");
        // When true, the throttle may end the job with no callback, cached entries are not deleted
        // first, and the page size stays at 50 throughout.
        boolean isNotForceRefresh = intent.getBooleanExtra(
                "com.baidu.netdisA.EXTRA_IS_NOT_FORCE_REFRESH", false);

        // If the job's user is no longer the current account, the whole job does nothing, not even
        // a callback.
        if (userId.equals(AccountUtils.getInstance().getBduss())) {
            CloudFileDbHelper dbHelper = new CloudFileDbHelper(userId);
            // 防止频繁调用list接口
            boolean hasFetchedAllDiff = PersonalConfigStore.getInstance().getBoolean(
                    "diff_result");
            // The list throttle applies only once a full diff has been recorded, because cached
            // data is otherwise incomplete.
            if (hasFetchedAllDiff) {
                String lastPath = PersonalConfigStore.getInstance().getString(
                        "last_list_path");
                // 上次获取的list的路径为空，或者和当前的不同，将继续执行自动刷新
                if (!TextUtils.isEmpty(lastPath) && TextUtils.equals(lastPath, filePath)) {
                    long lastListTime = PersonalConfigStore.getInstance().getLong(
                            "last_list_time");
                    long CURRENT_TIME = System.currentTimeMillis();
                    // The default window is 10000 ms, replaced by SystemLimitConfig.listFrequency
                    // when that value is positive. Example: last list at time t and now t+4000
                    // gives 4000 < 10000, so the request is skipped. A stored time of -1 never
                    // throttles.
                    long LIST_FREQUENCY = 10000L;
                    SystemLimitConfig mLimitConfig = SystemLimitConfig.getInstance();
                    if (0 < mLimitConfig.listFrequency) {
                        LIST_FREQUENCY = mLimitConfig.listFrequency;
                    }
                    if (lastListTime != -1L
                            && CURRENT_TIME - lastListTime < LIST_FREQUENCY) {
                        new StringBuilder(" 已经list成功过，并且 距上次list时间小于控制")
                                .append(LIST_FREQUENCY).append(" 不再进行list请求");
                        // A non-forced request simply returns. A forced one still gets a code-1
                        // reply built from the local database, without contacting the server.
                        if (isNotForceRefresh) {
                            return;
                        }
                        invalidateCache(filePath, dbHelper);
                        if (null != receiver) {
                            // The reply carries whether filePath exists in the local database,
                            // under the same RESULT key as a normal first-page reply.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("com.baidu.netdisA.RESULT",
                                    dbHelper.exists(context, filePath));
                            // 留1s给用户感知
                            SystemClock.sleep(1000);
                            receiver.send(1, bundle);
                        }
                        return;
                    }
                }
            }

            // A cancelled job stops here silently, before anything is marked.
            if (!isCancelled()) {
                try {
                    // When cancelIfRefreshing returns true, the job ends before markRefreshing, so
                    // there is no mark to clear.
                    if (CloudFileOperator.cancelIfRefreshing(context,
                            receiver, filePath, dbHelper)) {
                        return;
                    }

                    // 标记刷新开始
                    dbHelper.markRefreshing(context, filePath);
                } catch (RemoteException ee) {
                    // Each failure while checking or marking yields code 2 and returns without
                    // calling invalidateCache.
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                } catch (OperationApplicationException oae) {
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                } catch (IllegalStateException ise) {
                    if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                }

                int offset = 0;
                int limit = 50;
                int total = limit;
                String orderField = "time";
                boolean desc = true;
                boolean recursion = true;
                boolean isFirstTimeFinished = false;

                // 批量插入Operation
                DirectoryFileListParser fileListParser = new DirectoryFileListParser(
                        userId, isNotForceRefresh);
                // This list is reused for the later cleanup batch, which is why it is cleared
                // before that batch.
                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>(
                        2);

                // A forced refresh clears the path's cached entries before fetching. Each failure
                // clears the refreshing mark and reports code 2.
                if (!isNotForceRefresh) {
                    try {
                        operationList.add(dbHelper.newDeleteFileOperation(filePath));
                        context.getContentResolver().applyBatch(
                                CloudFileContract.AUTHORITY, operationList);
                    } catch (RemoteException rex) {
                        invalidateCache(filePath, dbHelper);
                        if (null != receiver) {
                            receiver.send(2, Bundle.EMPTY);
                        }
                        return;
                    } catch (OperationApplicationException oaEx) {
                        invalidateCache(filePath, dbHelper);
                        if (null != receiver) {
                            receiver.send(2, Bundle.EMPTY);
                        }
                        return;
                    } catch (IllegalStateException ise) {
                        invalidateCache(filePath, dbHelper);
                        if (null != receiver) {
                            receiver.send(2, Bundle.EMPTY);
                        }
                        return;
                    }
                }
                do {
                    // The account is checked before every page. On a switch the mark is cleared
                    // and the job returns without a callback.
                    if (!userId.equals(AccountUtils.getInstance().getBduss())) {
                        invalidateCache(filePath, dbHelper);
                        return;
                    }
                    // Example: a forced refresh asks for 50 items first and then 400 per request.
                    // A non-forced refresh keeps 50 for every page.
                    if (isFirstTimeFinished && !isNotForceRefresh) {
                        // 请求了首个50个文件后再请求400个文件
                        limit = 400;
                    }
                    try {
                        // total is the number of items in this page, or -1 after a swallowed
                        // security or JSON error. Network and server errors end the job with a
                        // callback.
                        total = requestDirectoryPage(filePath, offset, limit,
                                orderField, desc, recursion, fileListParser);
                    } catch (IOException ioException) {
                        invalidateCache(filePath, dbHelper);
                        CloudFileOperator.sendNetworkError(receiver);
                        return;
                    } catch (com.baidu.netdisA.kernel.net.exception.RemoteException remoteException) {
                        invalidateCache(filePath, dbHelper);
                        CloudFileOperator.sendErrorResult(remoteException, receiver);
                        return;
                    }
                    new StringBuilder("getDirectoryFileList 第")
                            .append(0).append("次请求结束");
                    // Only the first page triggers a callback. A negative count sends code 2;
                    // otherwise code 1 carries the existence flag, and only then are
                    // last_list_time and last_list_path saved for the throttle.
                    if (!isFirstTimeFinished) {
                        // 第一次直接反馈数据
                        isFirstTimeFinished = true;
                        if (total < 0) {
                            // Setting offset to -1 marks the run as failed, so the cleanup delete
                            // after the loop is skipped.
                            offset = -1;
                            if (null != receiver) {
                                receiver.send(2,
                                        Bundle.EMPTY);
                            }
                            break;
                        } else {
                            try {
                                boolean isDirectory = dbHelper
                                        .exists(
                                                context, filePath);
                                new StringBuilder("isDirectory ")
                                        .append(filePath).append(" Exist:")
                                        .append(isDirectory);
                                if (null != receiver) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("com.baidu.netdisA.RESULT",
                                            isDirectory);
                                    receiver.send(
                                            1, bundle);
                                }
                                // 成功了，才更新下次刷新的时间
                                PersonalConfigStore.getInstance().putLong(
                                        "last_list_time",
                                        System.currentTimeMillis());
                                PersonalConfigStore.getInstance().putString(
                                        "last_list_path",
                                        filePath);
                                PersonalConfigStore.getInstance().commit();
                            } catch (IllegalStateException ise) {
                                offset = -1;
                                if (null != receiver) {
                                    receiver.send(2,
                                            Bundle.EMPTY);
                                }
                                break;
                            }
                        }
                    }

                    // A failed later page ends paging without a callback and also skips the
                    // cleanup delete.
                    if (total == -1) {
                        offset = -1;
                        break;
                    }

                    // Example for a forced refresh of 500 items: 50 items at offset 0 moves offset
                    // to 50, 400 items moves it to 450, and a final page of 50 differs from the
                    // 400 limit, ending the loop at offset 500.
                    offset = total + offset;
                } while (limit == total && !isCancelled());

                // Runs only after a forced refresh whose pages all succeeded. It applies
                // newDeleteByServerPathOperation and newDeleteFileOperation for the path in one
                // batch. Failures clear the mark and return without a callback or a diff.
                if (!isNotForceRefresh && offset >= 0) {
                    operationList.clear();
                    try {
                        operationList.add(dbHelper
                                .newDeleteByServerPathOperation(filePath));
                        operationList.add(dbHelper.newDeleteFileOperation(filePath));
                        ContentProviderResult[] results = context.getContentResolver()
                                .applyBatch(CloudFileContract.AUTHORITY,
                                        operationList);
                        // The result array feeds only a log message; an empty result is not
                        // treated as an error.
                        if (results.length > 0) {
                            new StringBuilder("清除强刷")
                                    .append(filePath).append("缓存成功");
                        }
                    } catch (RemoteException re) {
                        invalidateCache(filePath, dbHelper);
                        return;
                    } catch (OperationApplicationException oae) {
                        invalidateCache(filePath, dbHelper);
                        return;
                    } catch (IllegalStateException ise) {
                        invalidateCache(filePath, dbHelper);
                        return;
                    }
                }

                // Clears the refreshing mark on every path that reaches the end of the loop,
                // including first-page failures. A diff job is then queued with no receiver if
                // diff_result is still false.
                invalidateCache(filePath, dbHelper);

                // diff过程没有走完
                if (!PersonalConfigStore.getInstance().getBoolean(
                        "diff_result")) {
                    // 添加diff任务
                    CloudFileOperator.diff(context,
                            null);
                }
            }
        }
    }

    /**
     * 从服务器请求directory下的文件列表
     */
    private int requestDirectoryPage(String filePath, int pageOffset, int limit, String sort,
            boolean dir, boolean rec, IApiResultParseable parser)
            throws IOException, com.baidu.netdisA.kernel.net.exception.RemoteException {
        // Builds a new CloudFileApi for each page. Security-setup and JSON exceptions become -1,
        // while IOException and the server RemoteException propagate to the paging loop.
        try {
            CloudFileApi api = new CloudFileApi(userId,
                    accessToken);
            return api.listDirectory(filePath, pageOffset, limit, sort, dir, rec, parser);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            // 出错时返回-1
        }
        return -1;
    }

    /**
     * Removes the refreshing mark through unmarkRefreshing. Its RemoteException and
     * OperationApplicationException are ignored, so these cleanup failures do not change the job's
     * result or callbacks.
     */
    private void invalidateCache(String path, CloudFileDbHelper dbHelper) {
        try {
            dbHelper.unmarkRefreshing(context, path);
        } catch (RemoteException rex) {
            // Ignore
        } catch (OperationApplicationException oaex) {
            // Ignore
        }
    }
}
