package com.baidu.netdisA.ui.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.baidu.netdisA.base.utils.AppUtils;

/**
 * Process-wide poller. pollingStarted keeps at most one query in flight, and the class object is
 * the lock shared with the result receiver.
 */
public class RestTaskProgressQueryPolling
{
    //轮询线程单例
    private static RestTaskProgressQueryPolling instance;
    boolean pollingStarted;
    Handler pollHandler;
    //离线任务进度受监听广播
    RestTaskProgressQueryPolling$QueryTaskProgressReceiver queryReceiver;
    //轮询轮询异常次数
    int failureCount;
    //快速轮询配置
    boolean fastPollingEnabled;

    /**
     * The singleton is created lazily under the class lock.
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
     * Only the reference is dropped. The old instance's handler and any pending message 100 stay
     * as they are.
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
        // Results are delivered on the main looper, whatever thread the query runs on.
        queryReceiver = new RestTaskProgressQueryPolling$QueryTaskProgressReceiver(this, new Handler(Looper.getMainLooper()));
        failureCount = 0;
        pollingStarted = false;
        fastPollingEnabled = false;
    }

    final void startPolling()
    {
        // The flag is set before the thread starts, so startPollingIfIdle cannot start a second
        // query meanwhile.
        pollingStarted = true;
        startPollingThread();
    }

    private void startPollingThread()
    {
        Thread pollThread = new Thread(new RestTaskQueryRunnable(this));
        pollThread.start();
    }

    /**
     * Fast polling gives 5000 ms, and it wins over the foreground check. Otherwise the interval is
     * 180000 ms in the foreground and 1200000 ms in the background.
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

    /**
     * Removing message 100 stops an already scheduled poll from running on top of this immediate
     * one.
     */
    public void startPollingIfIdle()
    {
        synchronized (RestTaskProgressQueryPolling.class)
        {
            if (!pollingStarted)
            {
                pollHandler.removeMessages(100);
                startPolling();
            }
        }
    }
}
