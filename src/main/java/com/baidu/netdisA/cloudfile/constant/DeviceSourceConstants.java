package com.baidu.netdisA.cloudfile.constant;

import android.os.Build;

/**
 * 设备源信息
 */
public class DeviceSourceConstants {

    /**
     * 来自：Model
     */
    public static final String SOURCE_FROM_MODEL = "来自：" + Build.MODEL;
}
