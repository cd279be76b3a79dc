/*
 * Produces the device part of the config, pointing the log root at the app's files directory. It
 * also offers a short digest of the device IMEI.
 */
package com.baidu.netdisA.minosagent.config;

import android.content.Context;

import com.baidu.netdisA.account.model.ConfigMinosUpload;
import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.netdisA.kernel.device.util.DeviceIdHelper;

import java.security.MessageDigest;

public class DeviceConfigGenerator extends ConfigJsonBuilder implements IConfigGenerator {

    DeviceConfigGenerator(Context context, ConfigMinosUpload upload) {
        super(context, upload);
    }

    /**
     * With files dir /x/files and initName "at", the result is {"root":"/x/files/","name":"at"};
     * the trailing slash is added here.
     */
    public String buildJson(MinosConfig minosConfig) {
        appendStringField("root", context.getFilesDir().getAbsolutePath() + "/", false);
        appendStringField("name", minosConfig.initName, true);
        return buffer.toString();
    }

    /**
     * Returns an empty array when debug config is enabled. Otherwise it returns the first 4 of the
     * 16 MD5 bytes of the IMEI text in the platform default charset. Any exception while hashing,
     * including one from a null IMEI, makes the result null rather than empty.
     */
    public byte[] getDeviceIdDigest() {
        byte[] temp = new byte[0];
        if (DebugConfig.isEnabled()) {
            return temp;
        }
        String encodeInfo = DeviceIdHelper.getImei(context);
        try {
            byte[] value = encodeInfo.getBytes();
            MessageDigest alg = MessageDigest.getInstance("MD5");
            alg.update(value);
            byte[] digest = alg.digest();
            temp = new byte[4];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = digest[i];
            }
        } catch (Exception e) {
            temp = null;
        }
        return temp;
    }
}
