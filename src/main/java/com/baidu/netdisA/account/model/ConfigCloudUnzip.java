/*
 * Cloud unzip permission and size limits per user level, resolved from the server privilege config
 * with level-based defaults as fallback. getLimitPackageSize rebuilds the config from
 * ServerConfigKey on every call and returns only the package limit.
 */
package com.baidu.netdisA.account.model;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.baidu.netdisA.base.storage.config.ServerConfigKey;
import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class ConfigCloudUnzip implements NoProguard {
    /**
     * 1024*1024*1024 = 1,073,741,824, which fits in an int. Later multiples are computed as long
     * because G is long.
     */
    private static final long G = 1024 * 1024 /* 1MB */ * 1024 /* 1GB */;
    private static final long M = 1024 * 1024 /* 1MB */ * 1;

    /**
     * 4 * G = 4,294,967,296 bytes for SVIP; the VIP limit is 2,147,483,648.
     */
    private static final long ZIP_MAX_SIZE_SVIP = 4 * 1 * G;
    private static final long ZIP_MAX_SIZE_VIP = 2 * 1 * G;

    /**
     * 500 * 1,048,576 = 524,288,000.
     */
    public static final long LARGE_ZIP_SIZE = 500 * 1 * M;

    public boolean enabled;

    public static ConfigCloudUnzip createFromConfig(ConfigPrivileges accountPrivileges, int userType) {
        return new Factory().create(accountPrivileges, userType);
    }

    public static ConfigCloudUnzip createFromDefaultValue(@IntRange(from = 0, to = 2) int userType) {
        return new Factory().create(null, userType);
    }

    @SerializedName("package_size_limit")
    public long mLimitPackageSize;

    @SerializedName("inside_file_size_limit")
    public long mLimitInsideFileSize;
    private static final long FILE_INSIDE_ZIP_MAX_SIZE_VIP = 50 * 1 * M;


    /*package*/ final ConfigCloudUnzip init(int userType) {
        // Level 1 enables unzip with the 2G package limit and level 2 with 4G. Level 0 and other
        // values disable it but still set the 4G limit. The inside-file limit is 50 * M =
        // 52,428,800 for every level.
        switch (userType) {
            case 1:
                enabled = true;
                mLimitPackageSize = ZIP_MAX_SIZE_VIP;

                break;
            case 2:
                enabled = true;
                    mLimitPackageSize = ZIP_MAX_SIZE_SVIP;
                break;
            default:
                enabled = false;
                mLimitPackageSize = ZIP_MAX_SIZE_SVIP;
                break;
        }
        mLimitInsideFileSize = FILE_INSIDE_ZIP_MAX_SIZE_VIP;
        return this;
    }

    public static long getLimitPackageSize(@IntRange(from = 0, to = 2) int userType) {
        // 这里已经做缺省值处理
        return createFromConfig(new ConfigPrivileges(ServerConfigKey.getKey(ServerConfigKey.ConfigType.PRIVILEGE)), userType).mLimitPackageSize;
    }

    private static class Factory extends AbstractPrivilegeCreator<ConfigCloudUnzip> {

        @Override
        @NonNull
        public ConfigCloudUnzip choosePrivilege(ConfigAccountPrivileges accountPrivileges, int userType) {
            if (null == accountPrivileges || null == accountPrivileges.mCloudUnZip) {
                return new ConfigCloudUnzip().init(userType);
            }

            // Returns the config object itself, not a copy, so edits to the result change that
            // privilege set.
            return accountPrivileges.mCloudUnZip;
        }
    }
}
