/*
 * Process-wide holder of the no-image flag, which is stored in PersonalConfigStore under
 * "setting_no_image". Construction and refresh() write a default only when the key is missing, and
 * isNoImage reads the stored value on every call.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

/**
 * 
 * Feed图片加载
 * 
 */
public class NoImageSetting {

    private volatile static NoImageSetting sInstance = null;

    private NoImageSetting() {
        initNoImageSetting();
    }

    public static NoImageSetting getInstance() {
        if (null == sInstance) {
            synchronized (NoImageSetting.class) {
                if (null == sInstance) {
                    sInstance = new NoImageSetting();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化无图模式
     */
    private void initNoImageSetting() {
        // The default is the inverse of isLowMemoryDevice, so a low-memory device stores false and
        // any other device stores true. An existing value is never overwritten, which means
        // refresh() leaves a stored setting as it is.
        if (!PersonalConfigStore.getInstance().hasKey("setting_no_image")) {
            PersonalConfigStore
                    .getInstance()
                    .putBoolean("setting_no_image",
                            !DeviceInfo.isLowMemoryDevice());
            PersonalConfigStore.getInstance().apply();
        }
    }

    /**
     * 刷新无图模式设置状态
     */
    public void refresh() {
        initNoImageSetting();
    }

    /**
     * 判断当前是否是无图模式
     * 
     * @return 无图模式
     */
    public boolean isNoImage() {
        // Reads the store on each call instead of caching, so a value stored elsewhere takes
        // effect at once; if the key is absent the answer is true.
        return PersonalConfigStore.getInstance().getBoolean("setting_no_image", true);
    }
}
