/*
 * Polls the progress of offline tasks from a process-wide singleton. startPolling sets
 * pollingStarted and runs RestTaskQueryRunnable on a new thread. The answer reaches
 * QueryTaskProgressReceiver on the main looper, which sends local broadcasts, counts failures and,
 * below five, posts message 100 to pollHandler after getPollingInterval. It then clears
 * pollingStarted so startPollingIfIdle can begin another round. Both of those steps change
 * pollingStarted under the class lock, and the receiver also updates failureCount there.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;

import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.io.model.QueryRestTaskProgressResponse;
import com.baidu.netdisA.util.NotificationHelper;

public class RestTaskProgressQueryPolling
{
    //轮询线程单例
    private static RestTaskProgressQueryPolling instance;
    /**
     * True from startPolling until the receiver has handled a result; startPollingIfIdle checks it
     * to avoid a second round while one is running.
     */
    boolean pollingStarted;
    Handler pollHandler;
    //离线任务进度受监听广播
    QueryTaskProgressReceiver queryReceiver;
    //轮询轮询异常次数
    int failureCount;
    //快速轮询配置
    boolean fastPollingEnabled;

    /**
     * Double-checked creation under the class lock, so two threads calling at once still end up
     * with one instance.
     */
    public static RestTaskProgressQueryPolling getInstance()
    {
        if (null == instance)
        {
            synchronized (RestTaskProgressQueryPolling.class)
            {
                if (null == instance)
                {
                    instance = new RestTaskProgressQueryPolling();
                }
            }
        }
        return instance;
    }

    /**
     * Only drops the stored reference; pending messages and threads of the old instance are not
     * touched here.
     */
    public static void resetInstance()
    {
        synchronized (RestTaskProgressQueryPolling.class)
        {
            instance = null;
        }
    }

    private RestTaskProgressQueryPolling()
    {
        pollHandler = new RestTaskProgressHandler(this);
        // Bound to the main looper, so onResult runs on the main thread whichever thread first
        // called getInstance.
        queryReceiver = new QueryTaskProgressReceiver(this, new Handler(Looper.getMainLooper()));
        failureCount = 0;
        pollingStarted = false;
        fastPollingEnabled = false;
    }

    /**
     * Does not check pollingStarted itself; startPollingIfIdle does that check under the lock.
     */
    final void startPolling()
    {
        pollingStarted = true;
        startPollingThread();
    }

    private void startPollingThread()
    {
        // Each round gets a new thread; nothing here keeps a reference to it.
        Thread pollThread = new Thread(new RestTaskQueryRunnable(this));
        pollThread.start();
    }

    /**
     * Worked values: fast polling gives 5000 ms, the app in the foreground gives 180000 ms, and in
     * the background 1200000 ms. Fast polling wins even while the app is in the foreground.
     */
    final long getPollingInterval()
    {
        final long interval;
        if (fastPollingEnabled)
        {
            //快速轮询更停留五秒
            interval = 5 * DateUtils.SECOND_IN_MILLIS;
        } else if (AppUtils.isAppInForeground())
        {
            //前台轮询间隔
            interval = 3 * DateUtils.MINUTE_IN_MILLIS;
        } else
        {
            //后台轮询间隔
            interval = 20 * DateUtils.MINUTE_IN_MILLIS;
        }
        return interval;
    }

    public void setFastPollingEnabled(boolean enable)
    {
        this.fastPollingEnabled = enable;
    }

    public void startPollingIfIdle()
    {
        synchronized (RestTaskProgressQueryPolling.class)
        {
            if (!pollingStarted)
            {
                // Removes any message 100 that the receiver queued earlier, so the delayed round
                // and this immediate one are not both pending.
                pollHandler.removeMessages(100);
                startPolling();
            }
        }
    }

    static class QueryTaskProgressReceiver extends WeakRefResultReceiver
    {
        QueryTaskProgressReceiver(RestTaskProgressQueryPolling polling, Handler handler)
        {
            super(polling, handler);
        }

        protected void onResult(@NonNull RestTaskProgressQueryPolling polling, int resultCode, Bundle resultData)
        {
            Bundle finishTaskInfo = new Bundle();
            switch (resultCode)
            {
                case 1:
                    polling.failureCount = 0;
                    QueryRestTaskProgressResponse queryRestTaskProgressResponse = (QueryRestTaskProgressResponse) resultData.getParcelable("com.baidu.netdisA.RESULT");
                    Context context = NetDiskApplication.getAppContext();
                    // An empty or null progress list does nothing, neither notification nor
                    // broadcast.
                    if (queryRestTaskProgressResponse.restTaskProgressList != null && queryRestTaskProgressResponse.restTaskProgressList.size() > 0)
                    {
                        // With fast polling on, the system notification is skipped, but both
                        // broadcasts still go out.
                        if (!polling.fastPollingEnabled)
                        {
                            NotificationHelper.showOfflineDownloadNotification(context, context.getString(R.string.offline_download_finished_notification));
                        }
                        finishTaskInfo.putSerializable("com.baidu.netdisA.EXTRA_NEW_FINISH_OFFLINE_TASK_INFO", queryRestTaskProgressResponse.restTaskProgressList);
                        finishTaskInfo.putInt("com.baidu.netdisA.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO", 0);
                        // Sends two broadcasts: the first carries no extras, and the second
                        // carries the finished list with errno 0.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisA.ACTION_NEW_FINISH_OFFLINE_TASK"));
                        LocalBroadcastManager.getInstance(context).sendBroadcast((new Intent("com.baidu.netdisA.ACTION_FINISH_REST_TASK_QUERY")).putExtras(finishTaskInfo));
                        CloudFileOperator.diff(context, null);
                    }
                    break;

                case 2:
                    if (ServiceHelper.hasNetworkError(resultData))
                    {
                        // -1000 marks a network error; otherwise the service's own ERROR value is
                        // passed on.
                        finishTaskInfo.putInt("com.baidu.netdisA.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO", -1000);
                    } else
                    {
                        finishTaskInfo.putInt("com.baidu.netdisA.EXTRA_QUERY_OFFLINE_TASK_PROGRESS_ERRNO", resultData.getInt("com.baidu.netdisA.ERROR"));
                    }
                    LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).sendBroadcast((new Intent("com.baidu.netdisA.ACTION_FINISH_REST_TASK_QUERY")).putExtras(finishTaskInfo));
                    polling.failureCount = polling.failureCount + 1;
                    break;

                default:
                    // Any other code only adds to the failure count and sends no broadcast.
                    polling.failureCount = polling.failureCount + 1;
                    break;
            }

            synchronized (RestTaskProgressQueryPolling.class)
            {
                // At five failures in a row nothing more is scheduled. For example, the fifth
                // consecutive error makes failureCount 5, so polling stops until
                // startPollingIfIdle starts it again; failureCount stays at 5 until a result of 1
                // resets it.
                if (polling.failureCount < 5)
                {
                    polling.pollHandler.sendEmptyMessageDelayed(100, polling.getPollingInterval());
                }
                // Cleared in every case, so startPollingIfIdle can start a new round even after
                // the failure limit is reached.
                polling.pollingStarted = false;
            }
        }

        @Override
        protected void onResult(Object obj, int i, Bundle bundle)
        {
            onResult((RestTaskProgressQueryPolling)obj, i, bundle);
        }
    }

    public interface RestTaskProgressErrno {
    }
}
