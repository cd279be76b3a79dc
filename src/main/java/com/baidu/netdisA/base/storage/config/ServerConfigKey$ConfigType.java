package com.baidu.netdisA.base.storage.config;

/**
 * Each value needs a case in ServerConfigKey.getKey, or it yields an empty string.
 */
public enum ServerConfigKey$ConfigType {
    SYSTEM_LIMIT, PRIVILEGE, LAUNCH_PERMISSION, QUICK_SETTING, BUY_VIP_GUIDE, BUY_VIP_RESOURCES, VIP_TIP, NEWS_FEED, LAUNCH_APP_PERMISSION, MINOS_AGENT
}
