package com.baidu.netdisA.kernel.storage.config;

/**
 * The store of the signed-in account: settings and marks that belong to one user. Logging out
 * clears it (AccountSwitcher.logout), so the next account starts empty.
 */
public class ConfigStore2 extends ConfigStore {

    private static final String PREFS_NAME = "netdisk_personal_config";

    private static ConfigStore2 sInstance;

    private ConfigStore2() {
        super(PREFS_NAME);
    }

    public static synchronized ConfigStore2 getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigStore2();
        }
        return sInstance;
    }
}
