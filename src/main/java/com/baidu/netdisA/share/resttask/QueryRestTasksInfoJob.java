/*
 * Runs as a background job that reads a list of task ids from the launching intent, asks
 * RestTaskClient for the matching task details, and reports the outcome through the
 * ResultReceiver. doRun drives the work and queryRestTasks wraps the client call. Network and
 * remote failures reach doRun as exceptions, while key-store and JSON failures end as a null
 * result.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.share.io.RestTaskClient;
import com.baidu.netdisA.share.io.model.QueryRestTaskListResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * job: 查询离线下载订阅任务详情
 */
class QueryRestTasksInfoJob extends BaseJob {
    private final Context context;

    private final Intent intent;

    private final ResultReceiver receiver;

    private final String bduss;

    private final String uid;

    public QueryRestTasksInfoJob(Context context, Intent intent,
                                ResultReceiver receiver, String bduss, String uid) {
        super("QueryRestTasksInfoJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    /**
     * 查询订阅任务列表
     * @throws IOException 调用 sdk 异常
     */
    private QueryRestTaskListResponse queryRestTasks(List<String> taskIds) throws IOException, RemoteException {
        // Stays null only when one of the caught security or JSON exceptions interrupts the client
        // call; doRun turns that null into code 2.
        QueryRestTaskListResponse result = null;
        try {
            RestTaskClient client = new RestTaskClient(bduss, uid);
            result = client.queryTaskList(taskIds);
            // A null from the client is replaced with an empty response object, so a query that
            // completes without an exception always leads to code 1 rather than code 2.
            if (result == null) {
                result = new QueryRestTaskListResponse();
            }
        } catch (KeyManagementException e) {
            e.getMessage();
        } catch (UnrecoverableKeyException e) {
            e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (KeyStoreException e) {
            e.getMessage();
        } catch (JSONException e) {
            e.getMessage();
        }
        return result;
    }

    @Override
    protected void doRun() {
        // May be null when the extra is absent; the list is handed to the client unchanged.
        ArrayList<String> params = intent.getStringArrayListExtra(
                "com.baidu.netdisA.EXTRA_REST_TASK_IDS");
        try {
            QueryRestTaskListResponse result = queryRestTasks(params);
            // With no receiver the result is dropped, but the query still runs.
            if (receiver != null) {
                if (result != null) {
                    Bundle data = new Bundle();
                    data.putParcelable("com.baidu.netdisA.EXTRA_QUERY_REST_TASK_INFO_RESPONSE", result);
                    receiver.send(1, data);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            // RemoteException and IOException are not caught in queryRestTasks, so they land here
            // and are reported through ServiceHelper instead of through codes 1 and 2.
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}
