/*
 * Lists a safe-box directory from the server page by page and stores the entries in the local
 * safe-box cache. doRun checks the account, asks SafeBoxScheduler whether to stop, deletes the
 * directory's cached rows, then loops over fetchFileList, handing each page to cacheFiles, which
 * saves and empties the shared buffer. The receiver gets code 1 once the first page is cached and
 * code 2 if that page fails.
 */
package com.baidu.netdisA.safebox.network.job;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.base.service.ServiceTask;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.safebox.network.SafeBoxApi;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.safebox.storage.SafeBoxContract;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class GetDirectoryFileListSafeBoxJob extends ServiceTask {

    private final String dirPath;

    public GetDirectoryFileListSafeBoxJob(ServiceParams serviceParams, String dirPath) {
        super("GetDirectoryFileListSafeBoxJob", serviceParams);
        this.dirPath = dirPath;
    }

    @Override
    protected void doRun() {
        // Ends with no receiver call when there is no bduss or the signed-in account has changed
        // since the task was built.
        if (bduss == null || !bduss.equals(AccountUtils.getInstance().getBduss())) {
            return;
        }

        SafeBoxFileDao dao = new SafeBoxFileDao(bduss);
        if (isCancelled()) {
            return;
        }

        try {
            // A true return ends the task here; an IllegalStateException thrown by the check is
            // sent to the receiver as code 2.
            if (SafeBoxScheduler.cancelIfBusy(context, receiver, dirPath, dao)) {
                return;
            }
        } catch (IllegalStateException e) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);
        try {
            // 先清除该目录的本地缓存
            operations.add(dao.buildDeleteOperation(dirPath));
            // Batch errors are swallowed, so the listing goes on even if the old rows were not
            // deleted.
            ContentProviderResult[] result = context.getContentResolver().applyBatch(SafeBoxContract.AUTHORITY, operations);
            if (result.length > 0) {
                new StringBuilder("清除").append(dirPath).append("缓存成功");
            }
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        }

        int limit = 50; // 第一次请求时给50条
        List<CloudFile> cloudFileList = new LinkedList<CloudFile>(); // 获取结果完毕时暂时存放结果
        boolean firstTime = true; // 是否是第一次请求
        int start = 0;
        int requestCount = 1;
        int cursor;

        // Example: a first page of 50 moves start to 50; a next page of 400 moves it to 450 and
        // loops again; a page of 120 moves it to 570 and stops, as 120 differs from 400.
        do {
            if (!firstTime) {
                // Later requests ask for 400, which is also the full-page size the loop condition
                // compares against.
                limit = 400;
            }

            try {
                List<CloudFile> files = fetchFileList(dirPath, start, limit, "time", true, true);
                if (files != null) {
                    cursor = files.size();
                    cloudFileList.addAll(files);
                } else {
                    // A null page comes from swallowed key-store or JSON errors. Cursor -1 ends
                    // the loop once the first-page handling has run, so a first-pass null
                    // sends code 2.
                    cursor = -1;
                }
            } catch (IOException e) {
                // A network or server error on any page is reported and ends the task before that
                // page is cached.
                CloudFileOperator.sendNetworkError(receiver);
                return;
            } catch (com.baidu.netdisA.kernel.net.exception.RemoteException e) {
                CloudFileOperator.sendErrorResult(e, receiver);
                return;
            }

            new StringBuilder("getDirectoryFileList 第").append(requestCount).append("次请求结束");
            requestCount++;

            if (firstTime) {
                if (cloudFileList == null || cursor == -1) {
                    if (receiver != null) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                }
                try {
                    // The first page is stored before code 1 is sent; cacheFiles empties the
                    // buffer, so the call further down does nothing on this pass.
                    cacheFiles(dao, cloudFileList);
                    if (receiver != null) {
                        receiver.send(1, Bundle.EMPTY);
                        firstTime = false;
                    }
                } catch (IllegalStateException e) {
                    if (receiver != null) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                    return;
                }
            }

            // On later passes a null page ends the task with no receiver call.
            if (cursor == -1) {
                return;
            }

            // The offset grows by the entries actually returned.
            start += cursor;

            try {
                // Each later page is saved as it arrives, so the buffer holds one page at most; a
                // failed save ends the task with no receiver call.
                cacheFiles(dao, cloudFileList);
            } catch (IllegalStateException e) {
                return;
            }
        } while (limit == cursor && !isCancelled());
    }

    /**
     * Clearing after the save keeps the same entries from being written twice; an empty list skips
     * the DAO call.
     */
    private void cacheFiles(SafeBoxFileDao dao, List<CloudFile> files) {
        if (!files.isEmpty()) {
            dao.saveFileList(BaseApplication.getAppContext(), files);
            files.clear();
        }
    }

    /**
     * 请求文件
     * @return 文件列表，请求失败时为null
     */
    private List<CloudFile> fetchFileList(String path, int start, int limit, String order, boolean desc,
            boolean showDir) throws IOException, com.baidu.netdisA.kernel.net.exception.RemoteException {
        // Key-store and JSON errors from building SafeBoxApi or listing leave this null;
        // IOException and the kernel RemoteException propagate to doRun, which reports them.
        List<CloudFile> cloudFileList = null;
        SafeBoxApi safeboxApi;
        try {
            safeboxApi = new SafeBoxApi(bduss, uid);
            cloudFileList = safeboxApi.listFiles(path, start, limit, order, desc, showDir);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }

        return cloudFileList;
    }
}
