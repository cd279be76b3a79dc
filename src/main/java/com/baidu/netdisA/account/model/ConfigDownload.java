/*
 * Download permission per user level: whether original-speed download is on. It comes from the
 * server privilege set, or from level defaults when that is missing.
 */
package com.baidu.netdisA.account.model;

import android.support.annotation.IntRange;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class ConfigDownload implements NoProguard {

    @SerializedName("origin_speed_enable")
    public boolean originSpeedEnable;

    public static ConfigDownload createFromConfig(ConfigPrivileges accountPrivileges, @IntRange(from = 0, to = 2) int userType) {
        return new Factory().create(accountPrivileges, userType);
    }

    public static ConfigDownload createFromDefaultValue(@IntRange(from = 0, to = 2) int userType) {
        return new Factory().create(null, userType);
    }

    /*package*/final ConfigDownload init(int userType) {
        // Only level 2 turns originSpeedEnable on; levels 0, 1 and any other value leave it false.
        switch (userType) {
            case 0:
                originSpeedEnable = false;
                break;
            case 1:
                originSpeedEnable = false;
                break;
            case 2:
                originSpeedEnable = true;
                break;
            default:
                originSpeedEnable = false;
                break;
        }
        return this;
    }

    private static class Factory extends AbstractPrivilegeCreator<ConfigDownload> {

        @Override
        public ConfigDownload choosePrivilege(ConfigAccountPrivileges accountPrivileges, int userType) {
            // Falls back to init when no privilege set was picked or the set has no download
            // entry, so the result is never null.
            if (null == accountPrivileges || null == accountPrivileges.download) {
                return new ConfigDownload().init(userType);
            }
            return accountPrivileges.download;
        }
    }

}
