package com.baidu.netdisA.preview.apprecommend;

/**
 * Status codes returned by checkInstalled; a missing package is 0.
 */
public interface AppRecommendHelper$AppInstallStatus {
    int APP_AVAILABLE = 1;

    int APP_NOT_EXIST = 0;

    int APP_VERSION_INCOMPATIBLE = 2;
}
