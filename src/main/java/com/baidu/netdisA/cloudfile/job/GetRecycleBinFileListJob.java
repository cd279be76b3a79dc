/*
 * Requests recycle-bin pages from the server and reports the last status code to the caller. doRun
 * first compares the stored account with the value from AccountUtils and stops on a mismatch.
 * Otherwise it calls fetchRecycleBinPage, which uses CloudFileApi.countRecycleBin, and may request
 * further pages while the local recycle-bin count matches the starting offset.
 * countRecycleBinFiles reads that count through the ContentResolver. The final code is sent under
 * RESULT, and observers of the recycle-bin URI are notified afterwards.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.storage.db.RecycleBinFiles;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 获取云盘回收站列表Job。 <br/>
 * 
 */
class GetRecycleBinFileListJob extends BaseJob {

    /** {@link Context} */
    private final Context context;
    /** {@link Intent} */
    private final Intent intent;
    /** 回调接口，调用Service的组件 */
    private final ResultReceiver receiver;
    /** 账号名称 */
    private final String account;
    /** 库代码访问标志 */
    private final String sessionToken;

    /**
     * 构造函数
     * 
     * @param intent {@link Intent}
     */
    public GetRecycleBinFileListJob(Context context, Intent intent, ResultReceiver receiver, String account,
            String sessionToken) {
        super("GetRecycleBinFileListJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.account = account;
        this.sessionToken = sessionToken;
    }

    /**
     * 获取回收站分页数据
     */
    private int fetchRecycleBinPage(int cursor, int size) throws RemoteException, IOException {
        // -1 is the failure marker that doRun checks; it is kept when any of the caught security
        // or JSON exceptions occurs.
        int code = -1;
        try {
            final CloudFileApi api = new CloudFileApi(account, sessionToken);
            code = api.countRecycleBin(cursor, size);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }

        return code;
    }

    // 统计本地回收站记录数
    private int countRecycleBinFiles() {
        int count = 0;
        final ContentResolver resolver = context.getContentResolver();
        // COUNT(*) is the only column requested, so column 0 of the first row holds the number of
        // local records for this account.
        final Cursor cursor = resolver.query(RecycleBinFiles.buildRecycleBinUri(account), new String[] {
            "COUNT(*)"
        }, null, null, null);
        // A null cursor and a cursor with no rows both leave the count at 0.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                } else {
                    count = 0;
                }
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    @Override
    protected void doRun() {
        // 检查是否用户已经登出
        if (!account.equals(AccountUtils.getInstance().getBduss())) {
            // On a mismatch nothing is sent to the receiver and no change notification is made.
            return;
        }

        int code = -1;

        // When the extras are absent, paging starts at offset 0 with 50 items per page.
        int pageSize = intent.getIntExtra("com.baidu.netdisA.EXTRA_LIST_LIMIT", 50);
        int cursor = intent.getIntExtra("com.baidu.netdisA.EXTRA_LIST_START", 0);
        // totalCount holds the starting offset and is not changed inside the loop, so every later
        // page is checked against this same value.
        int totalCount = cursor;

        try {
            // 继续翻页，直到请求失败、起点为0或本地记录数与起始位置不一致
            do {
                code = fetchRecycleBinPage(cursor, pageSize);
                // Example: a start of 0 stops after one request whatever the code. A start of 50
                // with size 50, code 1 and 50 local rows requests offset 100 next. Paging then
                // continues only while codes stay positive and the local count is still 50. A code
                // of 0 or below ends the loop at once.
                if (code > 0 && cursor > 0) {
                    if (countRecycleBinFiles() == totalCount) {
                        cursor = cursor + pageSize;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } while (true);

            if (receiver != null) {
                // Only -1 is reported as code 2; 0 or any other value is sent with code 1 as an
                // int under RESULT.
                if (code == -1) {
                    receiver.send(2, Bundle.EMPTY);
                } else {
                    final Bundle bundle = new Bundle();
                    bundle.putInt("com.baidu.netdisA.RESULT", code);
                    receiver.send(1, bundle);
                }
            }

        } catch (RemoteException e) {
            e.getMessage();
            CloudFileOperator.sendErrorResult(e, receiver);
        } catch (IOException e) { // 网络异常
            e.getMessage();
            CloudFileOperator.sendNetworkError(receiver);
        }
        // Runs after success and after both caught exceptions, so observers refresh in every case
        // except the early return for a changed account.
        context.getContentResolver().notifyChange(RecycleBinFiles.buildRecycleBinUri(account), null);

    }

}
