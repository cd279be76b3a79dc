/*
 * Chooses splash image URLs sized to the screen and, once an image is downloaded, stores its cache
 * path and the advertise's switch time in PersonalConfigStore. hasValidSplashImage reads that
 * stored path back and drops both keys when the cached file has expired. AdvertiseSplashTimer
 * calls hasValidSplashImage and reads the stored period to decide whether to launch the splash
 * screen.
 */
package com.baidu.netdisA.ui.advertise.loader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.advertise.cache.AdCacheManager;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.File;

/**
 * 包名 com.baidu.netdisA.ui.advertise.loader
 */
public class SplashAdvertiseLoader extends AdvertiseImageLoader {

    public SplashAdvertiseLoader(@NonNull Advertise advertise) {
        super(advertise);
    }

    /**
     * 判断是否有有效的闪屏广告图片
     */
    public static boolean hasValidSplashImage() {
        String path = PersonalConfigStore.getInstance().getString("KEY_ADVERTISES_SPLASH_IMAGE_PATH");
        if (!TextUtils.isEmpty(path)) {
            // An expired file clears the path and the show period together and commits, so the
            // stale path is not offered again.
            if (AdCacheManager.isExpired(new File(path))) {
                PersonalConfigStore.getInstance().remove("KEY_ADVERTISES_SPLASH_IMAGE_PATH");
                PersonalConfigStore.getInstance().remove("KEY_ADVERTISES_SPLASH_SHOW_PERIOD");
                PersonalConfigStore.getInstance().commit();
                return false;
            }
            // A stored path that has not expired still counts only if the file exists on disk.
            return FileUtils.fileExists(path);
        }
        return false;
    }

    @Override
    public void pickUrls() {
        // Without content there is nothing to choose from, so urls keeps its previous value.
        if (advertise.content == null || advertise.content.isEmpty()) {
            return;
        }
        int height = DisplayHelper.getScreenHeight();
        int width = DisplayHelper.getScreenWidth();
        // A zero height or width leaves urls unchanged.
        if (height != 0 && width != 0) {
            new StringBuilder("DeviceDisplayUtils width: ").append(width).append(" height: ").append(height);
            // Either dimension reaching its threshold is enough: 1920x1080 takes the first key,
            // 800x480 takes the second because height 800 meets the middle test, and 480x320 falls
            // to the last; a missing key sets urls to null.
            if (height >= 1280 || width >= 720) {
                urls = advertise.content.get("720*1062");
            } else if (height >= 800 || width >= 480) {
                urls = advertise.content.get("480*682");
            } else {
                urls = advertise.content.get("320*360");
            }
        }
    }

    @Override
    protected void onDownloaded(String path) {
        super.onDownloaded(path);
        String path2 = getCachePath(path);
        if (isAvailable()) {
            // The path and period are written only when the stored path differs, so downloading
            // the same image again rewrites nothing.
            if (!PersonalConfigStore.getInstance().getString("KEY_ADVERTISES_SPLASH_IMAGE_PATH").equals(path2)) {
                PersonalConfigStore.getInstance().putString("KEY_ADVERTISES_SPLASH_IMAGE_PATH", path2);
                new StringBuilder("保存恢复应用显示闪屏的时间：switchTime=").append(advertise.switchTime);
                PersonalConfigStore.getInstance().putLong("KEY_ADVERTISES_SPLASH_SHOW_PERIOD", advertise.switchTime);
                PersonalConfigStore.getInstance().apply();
            }
        }
    }
}
