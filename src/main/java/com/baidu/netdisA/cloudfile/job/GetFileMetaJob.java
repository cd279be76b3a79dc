/*
 * Looks up metadata for a list of paths over the network and returns the response to the caller
 * without touching the local database. doRun requires the EXTRA_PATH extra and passes the list to
 * the inherited fetchMeta. If a receiver is attached, it sends code 1 with the response parcelled
 * under RESULT, or code 2 with Bundle.EMPTY. RemoteException goes to ServiceHelper.sendErrorResult
 * and IOException to sendNetworkError.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 1.该Job通过调用接口将文件列表对象信息以结果的方式查询出来。<br/>
 * 2.不会缓存到数据库中，本地缓存操作通过{@link GetFileMetaInsertDbJob}进行。<br/>
 * 
 */
public class GetFileMetaJob extends FileMetaJob {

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
    public GetFileMetaJob(Context context, Intent intent, ResultReceiver receiver, String account, String sessionToken) {
        // The job name and credentials go to FileMetaJob, which provides fetchMeta.
        super("GetFileMetaJob", account, sessionToken);
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
    }

    @Override
    protected void doRun() {
        if (!intent.hasExtra("com.baidu.netdisA.EXTRA_PATH")) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        } else {
            final ArrayList<String> paths = intent
                    .getStringArrayListExtra("com.baidu.netdisA.EXTRA_PATH");

            // The request is made even when no receiver is attached; its result is then dropped,
            // since nothing is stored.
            try {

                GetMetaResponse response = fetchMeta(paths);

                if (receiver != null) {
                    // Only a null response counts as a failure; a response whose info is null or
                    // empty is still sent with code 1.
                    if (response != null) {
                        final Bundle bundle = new Bundle();
                        bundle.putParcelable("com.baidu.netdisA.RESULT", response);
                        receiver.send(1, bundle);
                    } else {
                        receiver.send(2, Bundle.EMPTY);
                    }
                }
            } catch (RemoteException e) {
                ServiceHelper.sendErrorResult(e, receiver);
            } catch (IOException e) {
                ServiceHelper.sendNetworkError(receiver);
            }

        }

    }

}
