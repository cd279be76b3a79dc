package com.baidu.netdisA.base.storage.db;

import com.baidu.netdisA.kernel.AppBuildInfo;

/**
 * 数据库契约共用的常量
 */
public interface BaseContract {

    /**
     * app包名
     */
    public static final String appPackageName = AppBuildInfo.packageName;
}
