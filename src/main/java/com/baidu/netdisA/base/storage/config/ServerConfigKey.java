/*
 * Returns the stored configuration string for a ConfigType by reading ConfigStore under a fixed
 * key per type.
 */
package com.baidu.netdisA.base.storage.config;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;

public class ServerConfigKey {

    /**
     * Adding a constant needs a matching case in getKey.
     */
    public enum ConfigType {
        SYSTEM_LIMIT, PRIVILEGE, LAUNCH_PERMISSION, QUICK_SETTING, BUY_VIP_GUIDE, BUY_VIP_RESOURCES, VIP_TIP, NEWS_FEED, LAUNCH_APP_PERMISSION, MINOS_AGENT
    }

    /**
     * Every one of the ten ConfigType constants has a case, so the empty-string start value is
     * only returned if a constant is added without one; a null configType throws
     * NullPointerException at the switch.
     */
    public static String getKey(ConfigType configType) {
        String value = "";
        switch (configType) {
            case SYSTEM_LIMIT:
                // The result can go straight to the String constructors of the config classes
                // here, which keep defaults for null or empty input.
                value = ConfigStore.getInstance().getString("private_system_limit");
                break;
            case PRIVILEGE:
                value = ConfigStore.getInstance().getString("private_privilege");
                break;
            case BUY_VIP_GUIDE:
                value = ConfigStore.getInstance().getString("buy_vip_guide");
                break;
            case BUY_VIP_RESOURCES:
                value = ConfigStore.getInstance().getString("buy_vip_resources");
                break;
            case LAUNCH_PERMISSION:
                value = ConfigStore.getInstance().getString("public_launch_permission");
                break;
            case QUICK_SETTING:
                value = ConfigStore.getInstance().getString("public_quick_setting");
                break;
            case VIP_TIP:
                value = ConfigStore.getInstance().getString("private_vip_tip");
                break;
            case NEWS_FEED:
                value = ConfigStore.getInstance().getString("private_news_feed_new");
                break;
            case LAUNCH_APP_PERMISSION:
                value = ConfigStore.getInstance().getString("public_launch_app_permission");
                break;
            case MINOS_AGENT:
                value = ConfigStore.getInstance().getString("private_minos_agent");
                break;
        }
        return value;
    }

    /**
     * These nested interfaces declare no members.
     */
    public interface GlobalServerEncryptConfigKey {

        public interface Private {
        }

        public interface Public {
        }
    }
}
