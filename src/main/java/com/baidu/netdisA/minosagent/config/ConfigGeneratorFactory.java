/*
 * Maps an integer type code to one of the config generators, all built on ConfigJsonBuilder with
 * the same context and upload settings.
 */
package com.baidu.netdisA.minosagent.config;

import android.content.Context;

import com.baidu.netdisA.account.model.ConfigMinosUpload;

public class ConfigGeneratorFactory {
    /**
     * Codes 1 to 5 pick the device, tag, cache, upload and account generators, and any other code
     * throws IllegalArgumentException. The unchecked cast fails only where the caller assigns the
     * result to a type the chosen generator is not, e.g. asking for a TagConfigGenerator with code
     * 3.
     */
    public static <T> T create(Context context, int type,
            ConfigMinosUpload upload) {
        ConfigJsonBuilder generator;
        switch (type) {
            case 1:
                generator = new DeviceConfigGenerator(context, upload);
                break;
            case 2:
                generator = new TagConfigGenerator(context, upload);
                break;
            case 3:
                generator = new CacheConfigGenerator(context, upload);
                break;
            case 4:
                generator = new UploadConfigGenerator(context, upload);
                break;
            case 5:
                generator = new AccountConfigGenerator(context, upload);
                break;
            default:
                throw new IllegalArgumentException("invalid type");
        }
        return (T) generator;
    }
}
