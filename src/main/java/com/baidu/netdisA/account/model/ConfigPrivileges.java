package com.baidu.netdisA.account.model;

import android.text.TextUtils;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * The privilege config the server sends (stored under private_privilege): what a user of each
 * level may do. A null, empty or unreadable config leaves all three null, and every privilege
 * then takes its level default.
 */
public class ConfigPrivileges implements NoProguard {

    @SerializedName("not_vip")
    public ConfigAccountPrivileges mNotVipPrivilege;

    @SerializedName("vip")
    public ConfigAccountPrivileges mVipPrivilege;

    @SerializedName("svip")
    public ConfigAccountPrivileges mSVipPrivilege;

    public ConfigPrivileges(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            ConfigPrivileges parsed = new Gson().fromJson(config, ConfigPrivileges.class);
            if (parsed != null) {
                mNotVipPrivilege = parsed.mNotVipPrivilege;
                mVipPrivilege = parsed.mVipPrivilege;
                mSVipPrivilege = parsed.mSVipPrivilege;
            }
        } catch (JsonParseException e) {
            new StringBuilder("ConfigPrivileges parse error:").append(e.getMessage());
        } catch (IllegalArgumentException e) {
            new StringBuilder("ConfigPrivileges parse error:").append(e.getMessage());
        }
    }
}
