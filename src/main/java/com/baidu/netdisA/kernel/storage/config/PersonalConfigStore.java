package com.baidu.netdisA.kernel.storage.config;

/**
 * The store of the signed-in account: settings and marks that belong to one user. Logging out
 * clears it (AccountSwitcher.logout), so the next account starts empty.
 */
public class PersonalConfigStore extends ConfigStore {

    private static final String PREFS_NAME = "netdisk_personal_config";

    private static PersonalConfigStore sInstance;

    private PersonalConfigStore() {
        super(PREFS_NAME);
    }

    public static synchronized PersonalConfigStore getInstance() {
        if (sInstance == null) {
            sInstance = new PersonalConfigStore();
        }
        return sInstance;
    }
}
