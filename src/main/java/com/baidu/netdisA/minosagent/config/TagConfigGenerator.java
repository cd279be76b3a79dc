/*
 * Writes the tag filter and log level from the upload settings as a two-field object such as
 * {"tags":"x","log_level":"y"}. buildTagJson closes the object, so it should run once per
 * instance.
 */
package com.baidu.netdisA.minosagent.config;

import android.content.Context;

import com.baidu.netdisA.account.model.ConfigMinosUpload;

public class TagConfigGenerator extends ConfigJsonBuilder implements IConfigGenerator {

    TagConfigGenerator(Context context, ConfigMinosUpload upload) {
        super(context, upload);
    }

    public String buildTagJson() {
        appendStringField("tags", upload.mPrintTag, false);
        appendStringField("log_level", upload.mPrintLogLevel, true);
        return buffer.toString();
    }
}
