/*
 * Converts between dp, px and sp and caches the screen metrics. initDisplayMetrics must run with
 * an Activity before the density-only conversions and getDisplayMetrics return real values; until
 * then density is 1 and the metrics are null. Screen size is also saved to ConfigStore, so the
 * size getters can answer when no metrics are cached.
 */
package com.baidu.netdisA.kernel.device.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;

public class DisplayHelper {
    /**
     * Stays 1 until initDisplayMetrics runs, so dipToPx(int) and pxToDip return their input
     * unchanged before then.
     */
    private static float density = 1f;

    private static DisplayMetrics displayMetrics;

    public static int dipToPx(int dp) {
        // Truncates, unlike the Context overload, which rounds: 10 dp at density 2.75 gives 27
        // here but 28 there.
        return ((int) (dp * density));
    }

    public static int dipToPx(Context context, float dp) {
        int result;
        if (context == null) {
            result = (int) dp;
        } else {
            result = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return result;
    }

    public static int dpToSp(Context context, float dp) {
        int result;
        if (context == null) {
            result = (int) dp;
        } else {
            float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
            // Multiplies dp by density, divides by scaledDensity and rounds: with density 2 and
            // scaledDensity 2.4, 10 becomes 8.33 and then 8.
            result = (int) ((dp * context.getResources().getDisplayMetrics().density / fontScale) + 0.5f);
        }
        return result;
    }

    public static float getDensity() {
        return density;
    }

    /**
     * 初始化屏幕参数并缓存屏幕宽高
     *
     * @param activity
     */
    public static void initDisplayMetrics(Activity activity) {
        // Only the first call measures; later calls skip everything, so the values taken from the
        // first Activity stay cached.
        if (displayMetrics == null) {
            synchronized (DisplayHelper.class) {
                if (displayMetrics == null) {
                    displayMetrics = new DisplayMetrics();
                }
            }
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            density = displayMetrics.density;
            //缓存scrren的width和height
            ConfigStore.getInstance().putInt("display_screen_height",displayMetrics.heightPixels);
            ConfigStore.getInstance().putInt("display_screen_width",displayMetrics.widthPixels);
            ConfigStore.getInstance().commit();
        }
    }

    public static int pxToDip(int px) {
        return ((int) (px / density));
    }

    public static DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public static int getScreenHeight() {
        int screenHeight = 0;
        if(displayMetrics != null) {
           screenHeight = displayMetrics.heightPixels;
        }
        // A zero height, whether from missing metrics or an unmeasured display, falls back to the
        // stored value, which defaults to 0.
        if(screenHeight == 0) {
            screenHeight = ConfigStore.getInstance().getInt("display_screen_height",0);
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        int screenWidth = 0;
        if(displayMetrics != null) {
            screenWidth = displayMetrics.widthPixels;
        }
        if (screenWidth == 0) {
            screenWidth = ConfigStore.getInstance().getInt("display_screen_width",0);
        }
        return screenWidth;
    }
}
