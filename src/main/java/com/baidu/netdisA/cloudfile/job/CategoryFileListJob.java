/*
 * Pages through the cloud file list of one category, syncing each page into the content provider
 * through CloudFileApi.syncCategory. The ResultReceiver hears only about the first page. The loop
 * keeps running while the job's userId is null or still matches the current account. It stops on a
 * short page, on a failed later page, or, when the category's isStateThree check is true, once
 * more than 1000 items have been gathered. A RemoteException or IOException ends the job and is
 * forwarded through ServiceHelper.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 根据文件的所属类别和分页参数获取列表
 */
class CategoryFileListJob extends BaseJob {

    private final Intent intent;

    private final ResultReceiver receiver;

    private final String userId;

    private final String accessToken;

    private final Context context;

    public CategoryFileListJob(Context context, Intent intent,
            ResultReceiver receiver, String userId, String accessToken) {
        super("GetCategoryFileListJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    protected void doRun() {
        boolean isFirstTimeFinished = false;
        // The category comes from the intent extra and is -1 when the extra is absent.
        int category = intent.getIntExtra("com.baidu.netdisA.EXTRA_CATEGORY", -1);

        // Read once before paging starts, this flag decides whether the 1000-item cap applies for
        // the whole run.
        boolean isStateThree = new CloudFileDbHelper(userId)
                .isStateThree(category);
        try {
            int count = 0;
            int total = 0;
            int page = 1;
            final int limit = 50;
            final String orderField = "time";
            final boolean desc = true;
            final boolean recursion = true;

            // Rechecked before every page, so an account switch during paging stops further
            // requests. A null userId passes this check.
            while (userId == null
                    || userId.equals(AccountUtils.getInstance().getBduss())) {
                // 每次请求50个
                int categoryToGet = -1;

                // count is the number of items synced from this page, or -1 when
                // requestCategoryPage swallowed a key-store or JSON error.
                count = requestCategoryPage(category, page, limit, orderField,
                        desc, recursion, categoryToGet);
                new StringBuilder("getCategoryFileList 第")
                        .append(page + 1).append("次请求结束");

                // Only the first page produces a callback: code 1 when count is zero or more, code
                // 2 on -1. Later pages send nothing.
                if (!isFirstTimeFinished) {
                    if (count >= 0 && null != receiver) {
                        receiver.send(1,
                                Bundle.EMPTY);
                    } else if (null != receiver) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    isFirstTimeFinished = true;
                } else {
                    // 非第一次请求才有
                    if (count == -1) {
                        // A failed later page ends paging quietly, because the first-page result
                        // was already delivered.
                        break;
                    }
                }

                // Example with limit 50: pages of 50, 50 and 12 give totals 50, 100 and 112, and
                // the third page ends the loop. A first page of -1 also ends it here, because -1
                // differs from 50.
                total += count;
                // 超过1000个或不足一页时结束
                if ((isStateThree && total > 1000)
                        || count != limit) {
                    break;
                }

                page++;
            }
        } catch (RemoteException remoteException) {
            ServiceHelper.sendErrorResult(remoteException, receiver);
        } catch (IOException ioException) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

    /**
     * Builds a new CloudFileApi for each page. Security-setup and JSON exceptions turn into -1,
     * while RemoteException and IOException propagate to doRun.
     */
    private int requestCategoryPage(int type, int page, int limit, String orderField,
            boolean desc, boolean recursion, int categoryToGet)
            throws RemoteException, IOException {
        try {
            CloudFileApi api = new CloudFileApi(userId, accessToken);
            // 有请求失败，那么就得不到文件总数，返回-1
            return api.syncCategory(context.getContentResolver(), type, page, limit,
                    orderField, desc, recursion, categoryToGet);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            // 出错时返回-1
        }

        return -1;
    }

}
