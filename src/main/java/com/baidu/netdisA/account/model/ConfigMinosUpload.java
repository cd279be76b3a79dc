/*
 * Per-level settings for log printing and log upload, all kept as strings: which tag to print and
 * upload, the log levels, and an upload switch. Values come from the minos_upload entry of the
 * selected privilege set, or from the built-in constants when that entry is absent.
 */
package com.baidu.netdisA.account.model;

import android.support.annotation.IntRange;

import com.google.gson.annotations.SerializedName;

/**
 * 往minos推送的信息使用的类。
 */
public class ConfigMinosUpload {
    private static final String TAG = "ConfigMinosUpload";
    /**
     * Non-members use the tag "download" for both printing and upload, while VIP and SVIP use "*".
     * Every level uses log level "0" and upload switch "1".
     */
    private static final String UPLOAD_TAG_NORMAL = "download";
    private static final String UPLOAD_LOG_LEVEL_NORMAL = "0";
    private static final String UPLOAD_ENABLE_NORMAL = "1";
    private static final String PRINT_TAG_NORMAL = "download";
    private static final String PRINT_LOG_LEVEL_NORMAL = "0";

    private static final String UPLOAD_TAG_VIP = "*";
    private static final String UPLOAD_LOG_LEVEL_VIP = "0";
    private static final String UPLOAD_ENABLE_VIP = "1";
    private static final String PRINT_TAG_VIP = "*";
    private static final String PRINT_LOG_LEVEL_VIP = "0";
    private static final String UPLOAD_TAG_SVIP = "*";
    private static final String UPLOAD_LOG_LEVEL_SVIP = "0";
    private static final String UPLOAD_ENABLE_SVIP = "1";
    private static final String PRINT_TAG_SVIP = "*";
    private static final String PRINT_LOG_LEVEL_SVIP = "0";

    @SerializedName("print_tag")
    public String mPrintTag;
    /**
     * The JSON key log_level sets the print level, not the upload level; the upload level comes
     * from upload_level.
     */
    @SerializedName("log_level")
    public String mPrintLogLevel;
    @SerializedName("upload_tag")
    public String mUploadTag;
    @SerializedName("upload_level")
    public String mUploadLevel;
    /**
     * A String rather than a boolean; the defaults store "1".
     */
    @SerializedName("upload_enable")
    public String mUploadEnable;



    /**
     * The level range is only an annotation. createPrivileges and init both treat out-of-range
     * values like level 0.
     */
    public static ConfigMinosUpload createFromConfig(ConfigPrivileges accountPrivileges, @IntRange(from = 0, to = 2) int userType) {
        return new Factory().create(accountPrivileges, userType);
    }

    public static ConfigMinosUpload createFromDefaultValue(@IntRange(from = 0, to = 2) int userType) {
        return new Factory().create(null, userType);
    }

    /*package*/final ConfigMinosUpload init(int userType) {
        // Levels 1 and 2 produce identical values. Level 0 and the default branch also match each
        // other.
        switch (userType) {
            case 0:
                mPrintTag = PRINT_TAG_NORMAL;
                mPrintLogLevel = PRINT_LOG_LEVEL_NORMAL;
                mUploadTag = UPLOAD_TAG_NORMAL;
                mUploadLevel = UPLOAD_LOG_LEVEL_NORMAL;
                mUploadEnable = UPLOAD_ENABLE_NORMAL;
                break;
            case 1:
                mPrintTag = PRINT_TAG_VIP;
                mPrintLogLevel = PRINT_LOG_LEVEL_VIP;
                mUploadTag = UPLOAD_TAG_VIP;
                mUploadLevel = UPLOAD_LOG_LEVEL_VIP;
                mUploadEnable = UPLOAD_ENABLE_VIP;
                break;
            case 2:
                mPrintTag = PRINT_TAG_SVIP;
                mPrintLogLevel = PRINT_LOG_LEVEL_SVIP;
                mUploadTag = UPLOAD_TAG_SVIP;
                mUploadLevel = UPLOAD_LOG_LEVEL_SVIP;
                mUploadEnable = UPLOAD_ENABLE_SVIP;
                break;
            default:
                mPrintTag = PRINT_TAG_NORMAL;
                mPrintLogLevel = PRINT_LOG_LEVEL_NORMAL;
                mUploadTag = UPLOAD_TAG_NORMAL;
                mUploadLevel = UPLOAD_LOG_LEVEL_NORMAL;
                mUploadEnable = UPLOAD_ENABLE_NORMAL;
                break;
        }
        return this;
    }

    private static class Factory extends AbstractPrivilegeCreator<ConfigMinosUpload> {
        @Override
        public ConfigMinosUpload choosePrivilege(ConfigAccountPrivileges accountPrivileges, int userType) {
            // Defaults are built when no privilege set was selected, or when the selected set has
            // no minos_upload entry.
            if (null == accountPrivileges || null == accountPrivileges.minosUpload) {
                return new ConfigMinosUpload().init(userType);
            }
            // Returns the parsed object as is; fields missing from its JSON are not filled in from
            // the level defaults.
            return accountPrivileges.minosUpload;
        }
    }
}
