/*
 * Fetches metadata for a list of paths, writes all returned entries into the local cloud-file
 * database and hands the whole response back through a ResultReceiver. doRun reads the EXTRA_PATH
 * list, calls the inherited fetchMeta and saves response.info through a CloudFileDbHelper for the
 * inherited userId. It then sends code 1 with the response parcelled under RESULT. A null response
 * or null info array gives code 2 with Bundle.EMPTY; RemoteException and IOException are passed to
 * ServiceHelper.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 1.该Job通过调用接口将文件列表对象信息同步缓存到数据库中。<br/>
 * 
 */
class GetFileMetaInsertDbJob extends FileMetaJob {

    /** {@link Context} */
    private final Context context;
    /** {@link Intent} */
    private final Intent intent;
    /** 回调接口，调用Service的组件 */
    private final ResultReceiver receiver;

    /**
     * 构造函数
     * 
     * @param intent {@link Intent}
     * @param receiver 回调接口，调用Service的组件
     * @param account 账号名称
     * @param sessionToken 库代码访问标志
     */
    public GetFileMetaInsertDbJob(Context context, Intent intent, ResultReceiver receiver, String account,
            String sessionToken) {
        // The job name and credentials go to FileMetaJob, which provides fetchMeta and userId.
        super("GetFileMetaInsertDBJob", account, sessionToken);
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
    }

    @Override
    protected void doRun() {
        final ArrayList<String> paths = intent
                .getStringArrayListExtra("com.baidu.netdisA.EXTRA_PATH");
        try {
            GetMetaResponse response = fetchMeta(paths);
            // An empty but non-null info array passes this check, so it is saved and reported with
            // code 1 rather than code 2.
            if (response == null || response.info == null) {
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
            } else {
                final int numFiles = response.info.length;
                // The save happens whether or not a receiver is attached, so the database is
                // updated even for callers that ignore the result.
                new CloudFileDbHelper(userId).saveCloudFileArray(context, response.info);
                if (receiver != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("com.baidu.netdisA.RESULT", response);
                    receiver.send(1, bundle);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }

    }

}
