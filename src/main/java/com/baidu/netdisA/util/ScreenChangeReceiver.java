/*
 * Reacts to screen on and off broadcasts. Turning the screen off while the app is in the
 * foreground pauses the splash-ad timer and the safe-box lock monitor; below API level 21 it also
 * schedules this object's run() two seconds later. Every screen-off stops cloud P2P polling, and
 * every screen-on cancels a pending run() and restarts polling. run() opens
 * VerifyCodedLockActivity for VIP accounts unless the top activity is exempt. The receiver keeps
 * the last Context and a Handler between broadcasts, so a delayed run() uses the context from the
 * screen-off event.
 */
package com.baidu.netdisA.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.session.AppLockManager;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.cloudp2p.pollingdelay.CloudP2PMsgPolllingDelayHelper;
import com.baidu.netdisA.ui.account.VerifyCodedLockActivity;
import com.baidu.netdisA.ui.advertise.manager.AdvertiseSplashTimer;
import com.baidu.netdisA.ui.safebox.MySafeBoxActivity;
import com.baidu.netdisA.ui.safebox.SafeBoxLockMonitor;

/**
 * 监听亮屏与锁屏，锁屏时延迟启动验证码锁界面
 */
public class ScreenChangeReceiver extends BroadcastReceiver implements Runnable {
    /**
     * Saved on each broadcast because run() has no context of its own.
     */
    private Context context;

    private Handler handler = new Handler();

    private AdvertiseSplashTimer advertiseManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (advertiseManager == null) {
            advertiseManager = new AdvertiseSplashTimer();
        }

        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Removing the callback cancels a lock still waiting out its delay, so turning the
            // screen back on within two seconds shows no lock.
            handler.removeCallbacks(this);

            CloudP2PMsgPolllingDelayHelper.getInstance(this.context).startPollingThread();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (AppUtils.isAppInForeground()) {
                if (Build.VERSION.SDK_INT < 21) {
                    handler.postDelayed(this, 2000L);
                }
                advertiseManager.onActivityPaused();

                // 专门处理保险箱的机制
                BaseActivity baseActivity = BaseActivity.getTopActivity();
                // Only a safe box that is still on top and not finishing has its lock monitor
                // paused; a null monitor is skipped.
                if (baseActivity instanceof MySafeBoxActivity && !baseActivity.isFinishing()) {
                    SafeBoxLockMonitor manager = ((MySafeBoxActivity) baseActivity).getSafeBoxLockManager();
                    if (manager != null) {
                        manager.onPause();
                    }
                }
            }

            CloudP2PMsgPolllingDelayHelper.getInstance(this.context).cancelPolling();
        }
    }

    @Override
    public void run() {
        // The lock screen appears only while the coded lock is on and only when the top activity
        // is not exempt.
        if (!AccountUtils.getInstance().isVip()) {
            return;
        }

        BaseActivity baseActivity = BaseActivity.getTopActivity();
        if (AppLockManager.instance.isExemptActivity(baseActivity)) {
            return;
        }

        // 启动代码输入
        Intent intent = new Intent(context, VerifyCodedLockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
