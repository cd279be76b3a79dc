package com.baidu.netdisA.kernel.device;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness in percent (0 to 100). Reading gives the window's own brightness when one is
 * set, else the system setting; setting changes only the given window, not the system setting.
 */
public class DeviceScreenBrightness {
    private static final int MAX_SYSTEM_BRIGHTNESS = 255;

    public static int getBrightness(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (params.screenBrightness >= 0) {
            return Math.round(params.screenBrightness * 100);
        }
        int system = Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, MAX_SYSTEM_BRIGHTNESS);
        return Math.round(system * 100f / MAX_SYSTEM_BRIGHTNESS);
    }

    /**
     * Values are clamped to 1..100 so the screen never goes fully dark.
     */
    public static void setBrightness(int percent, Activity activity) {
        int value = Math.max(1, Math.min(100, percent));
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = value / 100f;
        activity.getWindow().setAttributes(params);
    }
}
