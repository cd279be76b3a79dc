package com.baidu.netdisA.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.io.model.QueryRestTaskProgressResponse;
import com.baidu.netdisA.util.NotificationHelper;

/**
 * Handles each poll result and then decides whether to schedule the next poll.
 */
class RestTaskProgressQueryPolling$QueryTaskProgressReceiver extends WeakRefResultReceiver
{
    RestTaskProgressQueryPolling$QueryTaskProgressReceiver(RestTaskProgressQueryPolling polling, Handler handler)
    {
        super(polling, handler);
    }

    protected void onResult(@NonNull RestTaskProgressQueryPolling polling, int resultCode, Bundle resultData)
    {
        Bundle finishTaskInfo = new Bundle();
        switch (resultCode)
        {
            case 1:
                // A success resets the count, so only consecutive failures count toward the limit.
                polling.failureCount = 0;
                QueryRestTaskProgressResponse queryRestTaskProgressResponse = (QueryRestTaskProgressResponse) resultData.getParcelable("com.baidu.netdisA.RESULT");
                Context context = NetDiskApplication.getAppContext();
                // Only a non-empty list counts as newly finished tasks. An empty success sends
                // nothing and only reschedules.
                if (queryRestTaskProgressResponse.restTaskProgressList != null && queryRestTaskProgressResponse.restTaskProgressList.size() > 0)
                {
                    // During fast polling the notification is skipped, but the broadcasts are
                    // still sent.
                    if (!polling.fastPollingEnabled)
                    {
                        NotificationHelper.showOfflineDownloadNotification(context, context.getString(2131165820));
                    }
                    finishTaskInfo.putSerializable("com.baidu.netdisA.EXTRA_NEW_FINISH_OFFLINE_TASK_INFO", queryRestTaskProgressResponse.restTaskProgressList);
                    finishTaskInfo.putInt("com.baidu.netdisA.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO", 0);
                    // This broadcast has no extras. The task list and errno go only with
                    // ACTION_FINISH_REST_TASK_QUERY.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisA.ACTION_NEW_FINISH_OFFLINE_TASK"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast((new Intent("com.baidu.netdisA.ACTION_FINISH_REST_TASK_QUERY")).putExtras(finishTaskInfo));
                    CloudFileOperator.diff(context, null);
                }
                break;

            // The errno is -1000 for a network error and otherwise the service's ERROR value.
            case 2:
                if (ServiceHelper.hasNetworkError(resultData))
                {
                    finishTaskInfo.putInt("com.baidu.netdisA.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO", -1000);
                } else
                {
                    finishTaskInfo.putInt("com.baidu.netdisA.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO", resultData.getInt("com.baidu.netdisA.ERROR"));
                }
                LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).sendBroadcast((new Intent("com.baidu.netdisA.ACTION_FINISH_REST_TASK_QUERY")).putExtras(finishTaskInfo));
                polling.failureCount = polling.failureCount + 1;
                break;

            // Other codes count as failures but send no broadcast.
            default:
                polling.failureCount = polling.failureCount + 1;
                break;
        }

        // After 5 failures in a row the count reaches 5 and no further poll is scheduled. The flag
        // is cleared in every case, so startPollingIfIdle can restart polling.
        synchronized (RestTaskProgressQueryPolling.class)
        {
            if (polling.failureCount < 5)
            {
                polling.pollHandler.sendEmptyMessageDelayed(100, polling.getPollingInterval());
            }
            polling.pollingStarted = false;
        }
    }

    @Override
    protected void onResult(Object obj, int i, Bundle bundle)
    {
        onResult((RestTaskProgressQueryPolling)obj, i, bundle);
    }
}
