package com.baidu.netdisA.account.model;

import android.support.annotation.IntRange;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * Recycle bin privilege: how many days deleted files are kept, and how many days before they go
 * the user is told.
 */
public class ConfigRecycleBin implements NoProguard {

    @SerializedName("keep_period")
    public int keepPeriod;

    @SerializedName("notify_before_deadline")
    public int notifyBeforeDeadline;

    public static ConfigRecycleBin createFromConfig(ConfigPrivileges accountPrivileges, @IntRange(from = 0, to = 2) int userType) {
        return new Factory().create(accountPrivileges, userType);
    }

    public static ConfigRecycleBin createFromDefaultValue(@IntRange(from = 0, to = 2) int userType) {
        return new Factory().create(null, userType);
    }

    /**
     * Days kept by default: 10 for a user without VIP, 15 for VIP, 30 for SVIP.
     */
    public static int getKeepPeriod(int userType) {
        switch (userType) {
            case 1:
                return 15;
            case 2:
                return 30;
            default:
                return 10;
        }
    }

    /*package*/final ConfigRecycleBin init(int userType) {
        keepPeriod = getKeepPeriod(userType);
        notifyBeforeDeadline = 3;
        return this;
    }

    private static class Factory extends AbstractPrivilegeCreator<ConfigRecycleBin> {

        @Override
        public ConfigRecycleBin choosePrivilege(ConfigAccountPrivileges accountPrivileges, int userType) {
            // A missing privilege set or recycle bin entry falls back to level defaults.
            if (null == accountPrivileges || null == accountPrivileges.recycleBin) {
                return new ConfigRecycleBin().init(userType);
            }
            return accountPrivileges.recycleBin;
        }
    }
}
