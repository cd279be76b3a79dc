/*
 * Decides whether to open FlashAdvertiseActivity when the app comes back from the background. All
 * state is static and shared by every instance. onActivityPaused and run record when the app left,
 * and postCheck schedules run 500 ms later to confirm that the app is no longer in the foreground.
 * checkShowSplash cancels that pending check, consumes the flags and compares the elapsed time
 * with the stored show period. startTime is reset to 0 on every checkShowSplash path, so each
 * absence is measured once.
 */
package com.baidu.netdisA.ui.advertise.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.Navigate;
import com.baidu.netdisA.ui.advertise.AdvertiseContentActivity;
import com.baidu.netdisA.ui.advertise.FlashAdvertiseActivity;
import com.baidu.netdisA.ui.advertise.loader.SplashAdvertiseLoader;
import com.baidu.netdisA.ui.launch.AuthenticatorActivity;
import com.baidu.netdisA.ui.preview.video.VideoPlayerActivity;

/**
 * 应用从后台返回且超过设定时间后显示闪屏广告
 */
public class AdvertiseSplashTimer implements Runnable {
    /**
     * Milliseconds when the app was first seen leaving; 0 means no time has been recorded.
     */
    private static long startTime = 0;
    private static boolean timedOut = false;
    private static boolean paused = false;
    /**
     * Created when the class loads, so it uses that thread's Looper and run executes there.
     */
    private static Handler handler = new Handler();

    private boolean isExcludedActivity(Activity activity) {
        if (activity == null) {
            // A null activity counts as excluded, which keeps the startActivity call from ever
            // being made on null.
            return true;
        }
        return (activity instanceof VideoPlayerActivity
                || activity instanceof FlashAdvertiseActivity
                || activity instanceof AdvertiseContentActivity
                || activity instanceof Navigate
                || activity instanceof AuthenticatorActivity
                || activity instanceof com.baidu.netdisA.ui.open.AuthenticatorActivity);
    }

    public void postCheck() {
        handler.postDelayed(this, 500);
    }

    public void checkShowSplash(Activity activity) {
        // Cancels a pending run so that a quick return cannot set timedOut after the fact.
        handler.removeCallbacks(this);
        if (timedOut || paused) {
            timedOut = false;
            paused = false;

            if (!isExcludedActivity(activity) && SplashAdvertiseLoader.hasValidSplashImage()) {
                long now = System.currentTimeMillis();
                long period = PersonalConfigStore.getInstance().getLong(
                        "KEY_ADVERTISES_SPLASH_SHOW_PERIOD", 3600);
                // The period is in seconds with a default of 3600: leaving at 10,000 ms and
                // returning at 3,610,000 ms gives 3,600,000 ms elapsed, which meets 3600 × 1000,
                // so the splash opens.
                boolean showSplashAd = now - startTime >= period * 1000;
                startTime = 0;
                if (showSplashAd && AccountUtils.getInstance().isLogin()) {
                    activity.startActivity(new Intent(activity.getApplicationContext(),
                            FlashAdvertiseActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
            } else {
                startTime = 0;
            }
        } else {
            startTime = 0;
        }
    }

    public void onActivityPaused() {
        paused = true;
        // Only the first pause since the last reset records the time, so elapsed time counts from
        // the earliest departure.
        if (startTime == 0) {
            // 记录程序进入后台时的时间
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void run() {
        // Only a real move to the background sets timedOut; if the app is in the foreground, the
        // state is left unchanged.
        if (!AppUtils.isAppInForeground()) {
            timedOut = true;
            if (startTime == 0) {
                // 记录程序进入后台时的时间
                startTime = System.currentTimeMillis();
            }
        }
    }
}
