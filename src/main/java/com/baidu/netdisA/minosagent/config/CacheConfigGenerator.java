/*
 * Serializes the cache and write-buffer limits of a MinosConfig into a flat JSON object of string
 * values, using the buffer that ConfigJsonBuilder opened with a brace.
 */
package com.baidu.netdisA.minosagent.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.netdisA.account.model.ConfigMinosUpload;

public class CacheConfigGenerator extends ConfigJsonBuilder implements IConfigGenerator {

    CacheConfigGenerator(Context context, ConfigMinosUpload upload) {
        super(context, upload);
    }

    /**
     * Each number becomes a quoted string, so writeInterval 30000 gives "write_interval":"30000".
     * log_line_size is the last field and closes the object, so the method should run only once
     * per generator.
     */
    public String buildJson(@NonNull MinosConfig minosConfig) {
        appendStringField("write_interval", String.valueOf(minosConfig.writeInterval), false);
        appendStringField("write_cache_count", String.valueOf(minosConfig.writeCacheCount), false);
        appendStringField("cache_file_days", String.valueOf(minosConfig.cacheFileDays), false);
        appendStringField("cache_file_size", String.valueOf(minosConfig.cacheFileSize), false);
        appendStringField("cache_file_count", String.valueOf(minosConfig.cacheFileCount), false);
        appendStringField("cache_line_count", String.valueOf(minosConfig.cacheLineCount), false);
        appendStringField("log_line_size", String.valueOf(minosConfig.logLineSize), true);
        return buffer.toString();
    }
}
