/*
 * Holds the agent's logging, caching and upload settings with built-in defaults, which a JSON
 * string can override through keys matching the SerializedName annotations. The device, cache and
 * upload generators read these public fields when writing their own JSON. Parsing happens only in
 * the constructor, and afterwards the fields are plain mutable values.
 */
package com.baidu.netdisA.minosagent.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class MinosConfig {

    /**
     * DeviceConfigGenerator writes this as the "name" value.
     */
    @SerializedName("init_name")
    public String initName = "at";

    /**
     * This and the next six fields are stringified into the cache JSON by CacheConfigGenerator, in
     * the same order as declared here.
     */
    @SerializedName("write_interval")
    public long writeInterval = 30000L;

    @SerializedName("write_cache_count")
    public int writeCacheCount = 100;

    @SerializedName("cache_file_days")
    public int cacheFileDays = 15;

    @SerializedName("cache_file_size")
    public long cacheFileSize = 8192000L;

    @SerializedName("cache_file_count")
    public int cacheFileCount = 5;

    @SerializedName("cache_line_count")
    public int cacheLineCount = 20000;

    @SerializedName("log_line_size")
    public long logLineSize = 1024;

    /**
     * Along with upload_count, the server URL and the key below, this feeds UploadConfigGenerator.
     */
    @SerializedName("upload_interval")
    public int uploadInterval = 30;

    @SerializedName("upload_count")
    public int uploadCount = 500;

    @SerializedName("upload_server_url")
    public String uploadServerUrl = "https://diskapi.example/traces/set";

    @SerializedName("upload_key")
    public String uploadKey = "YOUR_UPLOAD_KEY";

    /**
     * A null or empty argument skips parsing and keeps every default. The instance creator depends
     * on this: it calls this constructor with null, which would otherwise recurse.
     */
    public MinosConfig(@Nullable String jsonConfig) {
        if (!TextUtils.isEmpty(jsonConfig)) {
            parseJson(jsonConfig);
        }
    }

    /**
     * Parses into a separate instance and then copies all twelve fields across. For example,
     * {"upload_count":100} changes only uploadCount to 100, while writeInterval stays 30000.
     */
    private void parseJson(String jsonConfig) {
        try {
            // The instance creator runs the field initializers, so keys missing from the JSON
            // keep the defaults below.
            MinosConfig parsedConfig = new GsonBuilder()
                    .registerTypeAdapter(MinosConfig.class, new InstanceCreator<MinosConfig>() {
                        @Override
                        public MinosConfig createInstance(Type type) {
                            return new MinosConfig(null);
                        }
                    })
                    .create()
                    .fromJson(jsonConfig, MinosConfig.class);
            // If fromJson returns null, no field is copied and all defaults stand.
            if (parsedConfig != null) {
                this.initName = parsedConfig.initName;
                this.writeInterval = parsedConfig.writeInterval;
                this.writeCacheCount = parsedConfig.writeCacheCount;
                this.cacheFileDays = parsedConfig.cacheFileDays;
                this.cacheFileSize = parsedConfig.cacheFileSize;
                this.cacheFileCount = parsedConfig.cacheFileCount;
                this.cacheLineCount = parsedConfig.cacheLineCount;
                this.logLineSize = parsedConfig.logLineSize;
                this.uploadInterval = parsedConfig.uploadInterval;
                this.uploadCount = parsedConfig.uploadCount;
                this.uploadServerUrl = parsedConfig.uploadServerUrl;
                this.uploadKey = parsedConfig.uploadKey;
            }
        } catch (JsonSyntaxException e) {

            // No field is assigned until the parse completes, so any failure caught here leaves
            // the object holding its defaults.
            new StringBuilder("init.JsonSyntaxException.e:").append(e.getMessage());
        } catch (JsonIOException e) {

            new StringBuilder("init.IOException.e:").append(e.getMessage());
        } catch (NullPointerException e) {

            new StringBuilder("init.NullPointerException.e:").append(e.getMessage());
        } catch (JsonParseException e) {

            // In Gson, JsonParseException is the parent of the syntax and IO exceptions caught
            // above, so it must come after them to compile.
            new StringBuilder("init.JsonParseException.e:").append(e.getMessage());
        } catch (IllegalArgumentException e) {

            new StringBuilder("init.IllegalArgumentException.e:").append(e.getMessage());
        }
    }
}
