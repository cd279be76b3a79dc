/*
 * Fetches the account's storage quota and passes it back through a ResultReceiver. fetchQuota
 * creates a CloudFileApi from the account and session token and calls getQuota. doRun sends code 1
 * with the Quota parcelled under RESULT, or code 2 with Bundle.EMPTY when it is null. Unlike the
 * sibling jobs, errors are reported through CloudFileOperator rather than ServiceHelper, and the
 * job takes no Intent.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 空间配额信息查询任务
 * 
 * 
 */
class GetQuotaJob extends BaseJob {

    /** 账号上下文 */
    private final Context context;
    /** 结果回调接口 */
    private final ResultReceiver receiver;
    /** 账号名称 */
    private final String account;
    /** 接入代码 */
    private final String sessionToken;

    /**
     * No Intent is taken because the request needs nothing beyond the credentials.
     */
    public GetQuotaJob(Context context, ResultReceiver receiver, String account, String sessionToken) {
        super("GetQuotaJob");
        this.context = context;
        this.receiver = receiver;
        this.account = account;
        this.sessionToken = sessionToken;
    }

    /**
     * 网络查询配额
     * 
     * @return 配额信息
     */
    private Quota fetchQuota() throws RemoteException, IOException {
        // Left null if the API call throws any of the security or JSON exceptions caught below,
        // which doRun then reports as code 2.
        Quota quota = null;
        try {
            final CloudFileApi api = new CloudFileApi(account, sessionToken);
            quota = api.getQuota();
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return quota;
    }

    @Override
    protected void doRun() {
        try {
            // The request is made even when no receiver is attached; the quota is then dropped.
            final Quota quota = fetchQuota();
            if (receiver != null) {
                if (quota == null) {
                    receiver.send(2, Bundle.EMPTY);
                } else {
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("com.baidu.netdisA.RESULT", quota);
                    receiver.send(1, bundle);
                }
            }
        } catch (RemoteException e) {
            // RemoteException goes to CloudFileOperator.sendErrorResult and IOException to
            // CloudFileOperator.sendNetworkError; both get the receiver as passed, which may be
            // null.
            CloudFileOperator.sendErrorResult(e, receiver);
        } catch (IOException e) {
            CloudFileOperator.sendNetworkError(receiver);
        }
    }

}
