package com.baidu.netdisA.kernel;

import android.app.Application;

import com.baidu.netdisA.kernel.device.monitor.battery.BatteryMonitor;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

/**
 * Readies the kernel when the application starts: init, then bindApplication, then start.
 */
public class KernelInitializer {

    /**
     * Loads the device id the fallback request parameters carry.
     */
    public static void init() {
        RequestCommonParams.loadDeviceId();
    }

    /**
     * Looks up the device storages once for the application.
     */
    public static void bindApplication(Application app) {
        DeviceFileCache.getInstance(app);
    }

    /**
     * Follows the battery for the whole run, so background work sees a low battery.
     */
    public static void start(Application app) {
        BatteryMonitor.register(app);
    }
}
