/*
 * Backup permissions per user level. They are taken from the selected privilege set or, when that
 * set or its backup entry is missing, built by init for the level.
 */
package com.baidu.netdisA.account.model;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class ConfigBackup implements NoProguard {

    public boolean video ;
    public boolean file;
    @SerializedName("sync_vip_threshold")
    public long syncVipThreshold = 1 * 60 * 60 * 1000;
    public static ConfigBackup createFromConfig(ConfigPrivileges accountPrivileges, @IntRange(from = 0, to = 2) int userType) {
        return new Factory().create(accountPrivileges, userType);
    }

    public static ConfigBackup createFromDefaultValue(@IntRange(from = 0, to = 2) int userType) {
        // With a null config, createPrivileges returns null and the factory falls back to init, so
        // the result depends only on userType.
        return new Factory().create(null, userType);
    }

    /*package*/final ConfigBackup init(int userType) {
        // Levels 1 and 2 enable both video and file backup; 0 and any other value disable both.
        switch (userType) {
            case 0:
                video = false;
                file = false;
                break;
            case 1:
                video = true;
                file = true;
                break;
            case 2:
                video = true;
                file = true;
                break;
            default:
                video = false;
                file = false;
                break;
        }
        return this;
    }

    private static class Factory extends AbstractPrivilegeCreator<ConfigBackup> {

        @Override
        @NonNull
        public ConfigBackup choosePrivilege(ConfigAccountPrivileges accountPrivileges, int userType) {
            if (null == accountPrivileges || null == accountPrivileges.backup
                    ) {
                return new ConfigBackup().init(userType);
            }
            return accountPrivileges.backup;
        }
    }

}
