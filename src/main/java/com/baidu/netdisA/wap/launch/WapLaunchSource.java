package com.baidu.netdisA.wap.launch;

/**
 * 几个可能的启动源：
 * 1. Intent
 * 2. File
 */
public interface WapLaunchSource {

    /**
     * Returns null when the source maps to no known target.
     */
    IWapLaunchable toLaunchable();

}
