/*
 * Batch-save limit per user level, kept as a String. It comes from the save_file entry of the
 * selected server privilege set, or from level defaults. getLimitNumber re-reads the server config
 * on each call and returns just that string.
 */
package com.baidu.netdisA.account.model;

import android.support.annotation.IntRange;

import com.baidu.netdisA.base.storage.config.ServerConfigKey;
import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class ConfigSaveFile implements NoProguard {
    private static final String TAG = "ConfigSaveFile";
    /**
     * The SVIP value holds a non-digit character escape, so parsing mSaveFileLimit as a number
     * fails at that level. VIP is "3000" and non-members get "1000".
     */
    private static final String SAVE_FILE_SVIP_LIMIT = "5\u4e07";
    private static final String SAVE_FILE_VIP_LIMIT = "3000";
    private static final String SAVE_FILE_NORMAL_LIMIT = "1000";

    @SerializedName("save_file_limit")
    public String mSaveFileLimit;

    public static ConfigSaveFile createFromConfig(ConfigPrivileges accountPrivileges, int userType) {
        return new Factory().create(accountPrivileges, userType);
    }

    public static ConfigSaveFile createFromDefaultValue(@IntRange(from = 0, to = 2) int userType) {
        return new Factory().create(null, userType);
    }

    /**
     * Public and non-final, unlike init in the sibling config classes. Level 0 and any unknown
     * value get the non-member limit.
     */
    public ConfigSaveFile init(int userType) {
        switch (userType) {
            case 0:
                mSaveFileLimit = SAVE_FILE_NORMAL_LIMIT;
                break;
            case 1:
                mSaveFileLimit = SAVE_FILE_VIP_LIMIT;
                break;
            case 2:
                mSaveFileLimit = SAVE_FILE_SVIP_LIMIT;
                break;
            default:
                mSaveFileLimit = SAVE_FILE_NORMAL_LIMIT;
                break;
        }
        return this;
    }

    public static String getLimitNumber(@IntRange(from = 0, to = 2) int userType) {
        // 这里已经做缺省值处理
        return createFromConfig(new ConfigPrivileges(ServerConfigKey.getKey(ServerConfigKey.ConfigType.PRIVILEGE)), userType).mSaveFileLimit;
    }

    private static class Factory extends AbstractPrivilegeCreator<ConfigSaveFile> {
        @Override
        public ConfigSaveFile choosePrivilege(ConfigAccountPrivileges accountPrivileges, int userType) {
            // A missing set or a missing save_file entry yields fresh defaults. If the server
            // entry exists but omits save_file_limit, Gson leaves mSaveFileLimit null and that
            // null is returned.
            if (null == accountPrivileges || null == accountPrivileges.configSaveFile) {
                return new ConfigSaveFile().init(userType);
            }
            return accountPrivileges.configSaveFile;
        }
    }
}
