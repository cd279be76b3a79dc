/*
 * Builds the account section of the agent's JSON config on top of the shared brace-and-field
 * buffer. It reads session, user and build values from AccountUtils and AppBuildInfo.
 * buildAccountJson appends to the buffer that the constructor opened and closes it with its last
 * field, so it should be called once per instance. buildCookieJson does not use that buffer and
 * returns a fresh string.
 */
package com.baidu.netdisA.minosagent.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigMinosUpload;
import com.baidu.netdisA.kernel.AppBuildInfo;

public class AccountConfigGenerator extends ConfigJsonBuilder implements IConfigGenerator {

    AccountConfigGenerator(Context context, ConfigMinosUpload upload) {
        super(context, upload);
    }

    /**
     * The cookie list goes in raw so it stays a JSON array, while every other value is a quoted
     * string. upload_client_type passes true, so it writes the closing brace.
     */
    public String buildAccountJson() {
        appendRawField("upload_cookies",
                "[\"BDUSS=" + AccountUtils.getInstance().getBduss() + "\"]");
        appendStringField("user_key", String.valueOf(AccountUtils.getInstance().getUk()), false);
        appendStringField("upload_channel", AppBuildInfo.channel, false);
        appendStringField("upload_devuid", AppBuildInfo.extraInfo, false);
        appendStringField("upload_app_version", AppBuildInfo.versionName, false);
        appendStringField("upload_vip_flag", String.valueOf(AccountUtils.getInstance().getLevel()),
                false);
        appendStringField("upload_client_type", "4", true);
        return buffer.toString();
    }

    /**
     * For Bduss "a" and Stoken "b" the result is {"upload_cookies":["BDUSS=a","STOKEN=b"]}.
     */
    public String buildCookieJson(@NonNull String Bduss, @NonNull String Stoken) {
        return new StringBuffer()
                .append("{")
                .append("\"upload_cookies\"")
                .append(":")
                .append("[\"BDUSS=" + Bduss + "\"")
                .append(",")
                .append("\"STOKEN=" + Stoken)
                .append("\"]}")
                .toString();
    }
}
