/*
 * Builds the upload section of the config from MinosConfig and the upload settings. It also offers
 * a separate one-field JSON that toggles uploading on its own.
 */
package com.baidu.netdisA.minosagent.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisA.account.model.ConfigMinosUpload;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;

public class UploadConfigGenerator extends ConfigJsonBuilder implements IConfigGenerator {

    UploadConfigGenerator(Context context, ConfigMinosUpload upload) {
        super(context, upload);
    }

    public String buildJson(@NonNull MinosConfig minosConfig) {
        // The tags value is a raw array holding one object with the upload tag and level, e.g.
        // [{"name":"t", "level":"2"}].
        appendRawField("tags", "[{\"name\":\"" + upload.mUploadTag + "\", \"level\":" + "\""
                + upload.mUploadLevel + "\"" + "}]");
        appendStringField("upload_interval", String.valueOf(minosConfig.uploadInterval), false);
        appendStringField("upload_count", String.valueOf(minosConfig.uploadCount), false);
        // Uploading is reported as enabled only on Wi-Fi. On any other network the flag is forced
        // to "0", whatever the settings say.
        appendStringField("upload_enable",
                NetWorkUtils.isWifi(context) ? upload.mUploadEnable : "0", false);
        appendStringField("upload_key", minosConfig.uploadKey, false);
        appendStringField("upload_server_url", minosConfig.uploadServerUrl, true);
        return buffer.toString();
    }

    /**
     * Reads the upload argument, which shadows the field, and writes to a new buffer, so it leaves
     * the shared buffer untouched. Passing enable as false yields {"upload_enable":"0"}.
     */
    public String buildUploadEnableJson(boolean enable, ConfigMinosUpload upload) {
        return new StringBuffer()
                .append("{\"")
                .append("upload_enable")
                .append("\":\"")
                .append(enable ? upload.mUploadEnable : "0").append("\"")
                .append("}")
                .toString();
    }
}
