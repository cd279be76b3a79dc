/*
 * Asks the server for the task quota and tells the caller whether more tasks can be started.
 * fetchQuota builds a CloudFileApi from the stored account and token and calls queryTaskQuota.
 * doRun calls it and turns the result into a boolean stored under RESULT. A null quota gives code
 * 2 with Bundle.EMPTY, and RemoteException and IOException are passed to ServiceHelper.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.TaskQuota;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 网络查询任务的空间容量是否已达上限
 * 
 * 
 */
class GetFreeQuotaJob extends BaseJob {

    /** 账号上下文 */
    private final Context context;
    /** 意图 */
    private final Intent intent;
    /** 结果回调 */
    private final ResultReceiver receiver;
    /** 账号名称 */
    private final String account;
    /** 会话代码 */
    private final String sessionToken;

    /**
     * 构造函数
     * 
     * @param context {@link Context}
     * @param intent {@link Intent}
     * @param receiver 结果回调
     * @param account 账号名称
     * @param sessionToken 会话代码
     */
    public GetFreeQuotaJob(Context context, Intent intent, ResultReceiver receiver, String account, String sessionToken) {
        super("GetFreeQuotaJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.account = account;
        this.sessionToken = sessionToken;
    }

    /**
     * 网络获取任务配额
     * 
     * @param force 是否强制网络获取配额
     * @param account 账号名称
     * @param sessionToken 会话代码
     * @return 网络任务配额
     */
    TaskQuota fetchQuota(boolean force, String account, String sessionToken) throws RemoteException, IOException {
        // Stays null when any of the key, key store, algorithm or JSON exceptions below is thrown,
        // because those catch blocks are empty, so callers see null instead of an exception.
        TaskQuota taskQuota = null;
        try {
            final CloudFileApi api = new CloudFileApi(account, sessionToken);
            // A new CloudFileApi is created on every call, and force is handed straight to
            // queryTaskQuota.
            taskQuota = api.queryTaskQuota(force);

        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return taskQuota;
    }

    @Override
    protected void doRun() {
        try {
            // force is always false from this job.
            final TaskQuota taskQuota = fetchQuota(false, account, sessionToken);
            if (receiver != null) {
                if (taskQuota != null) {
                    final Bundle bundle = new Bundle();
                    // The comparison is strict: with totalQuota 5, a taskQuota of 4 gives true,
                    // while 5, or anything above 5, gives false.
                    boolean hasFreeQuota = taskQuota.taskQuota < taskQuota.totalQuota;
                    bundle.putBoolean("com.baidu.netdisA.RESULT", hasFreeQuota);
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
