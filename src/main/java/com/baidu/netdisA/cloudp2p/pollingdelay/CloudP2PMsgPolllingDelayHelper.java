package com.baidu.netdisA.cloudp2p.pollingdelay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.monitor.battery.BatteryMonitor;
import com.baidu.netdisA.kernel.device.monitor.battery.PowerListener;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * 云共享消息轮询延迟轮询辅助实例
 */
public class CloudP2PMsgPolllingDelayHelper implements IPollintTaskListener, PowerListener {
    @SuppressLint("StaticFieldLeak")
    private static CloudP2PMsgPolllingDelayHelper instance = null;

    private Context context;
    static PollingController pollingController;

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return CloudP2PMsgPolllingDelayHelper对象
     */
    public static CloudP2PMsgPolllingDelayHelper getInstance(Context context) {
        // Double-checked creation. The listener and battery registration run once per instance,
        // inside the lock. They run after the constructor has created pollingController, so
        // setListener has a controller to call.
        if (instance == null) {
            synchronized (CloudP2PMsgPolllingDelayHelper.class) {
                if (instance == null) {
                    instance = new CloudP2PMsgPolllingDelayHelper(context);
                    pollingController.setListener(instance);
                    BatteryMonitor.addListener("PollingDelayHelper", instance);
                }
            }
        }
        return instance;
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    private CloudP2PMsgPolllingDelayHelper(Context context) {
        // Only the application context is kept, so the static instance does not hold an Activity.
        // A null context is stored as null.
        if (null != context) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        // Each new helper replaces the static controller. The runnables and the result receiver
        // read this static field, not the helper they were given.
        pollingController = new PollingController();
    }

    /**
     * 启动轮询线程
     */
    public void startPollingThread() {
        // Polling blocks its thread in sleep and wait, so each start runs on a new thread.
        Thread thread = new Thread(new NextLevelRunnable(this));
        thread.start();
    }

    /**
     * 自定义方式开启轮询
     *
     * @param level 层级
     */
    public void pollFromLevel(final int level) {
        new Thread(new PollAtLevelRunnable(this, level)).start();
    }

    @Override
    public void onPollingTask(int level, long delayTime) {
        // 轮询检查未读消息
        String bduss = "polling@#" + level + "@#" + delayTime;
        // The tag packs level and delay, e.g. level 2 at 5000 ms gives "polling@#2@#5000". The
        // result is delivered on the main looper.
        CloudP2pServiceLauncher.listAllMsg(context,
            new SubResultReceiver(this, new Handler(context.getMainLooper())),
            false, bduss);
    }

    /**
     * 取消轮询
     */
    public void cancelPolling() {
        pollingController.cancel();
    }

    /**
     * 恢复轮询
     */
    public void resumePolling() {
        Thread resumeThread = new Thread(new ResumePollingRunnable(this));
        resumeThread.start();
    }

    /**
     * 停止轮询
     */
    public void stopPolling() {
        pollingController.pause();
        pollingController.setListener(null);

        // 取消电量监听
        BatteryMonitor.removeListener("PollingDelayHelper");
        // Clearing instance makes the next getInstance build a new helper and controller and
        // register again.
        instance = null;
    }


    /**
     * 重置退避算法
     */
    public void resetBackoff() {
        pollingController.wake();
    }

    /**
     * resumePolling clears the pause on a new thread and moves one level past the current one.
     */
    @Override
    public void onPowerConnected() {
        // 接通电源后恢复轮询
        resumePolling();
    }

    @Override
    public void onPowerDisconnected() {
        // 断开电源后暂停轮询
        pollingController.pause();
    }

    /**
     * 接收未读消息查询结果，并通知轮询控制器
     */
    static class SubResultReceiver extends WeakRefResultReceiver<CloudP2PMsgPolllingDelayHelper> {
        public SubResultReceiver(CloudP2PMsgPolllingDelayHelper instance, Handler handler) {
            super(instance, handler);
        }

        @Override
        protected void onResult(@NonNull CloudP2PMsgPolllingDelayHelper obj, int resultCode,
                                Bundle resultData) {
            // Result code 2 counts as no unread messages, so the wait ends without resetting backoff.
            // Any other code reads the count from resultData, which must then be non-null.
            if ((2 == resultCode)) {
                CloudP2PMsgPolllingDelayHelper.pollingController.onUnreadResult(false);
            } else if (resultData
                .getInt("com.baidu.netdisA.cloundp2p.extra.EXTRA_UNREAD_MSG_COUNT") > 0) {
                CloudP2PMsgPolllingDelayHelper.pollingController.onUnreadResult(true);
            } else {
                CloudP2PMsgPolllingDelayHelper.pollingController.onUnreadResult(false);
            }
        }
    }
}
