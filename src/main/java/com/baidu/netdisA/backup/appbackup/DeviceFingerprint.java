/*
 * Builds a device identifier from the model, the manufacturer and an encoded blob made of the IMEI
 * plus build properties. build() gets that blob from buildFeature() and joins the three parts with
 * underscores.
 */
package com.baidu.netdisA.backup.appbackup;

import android.content.Context;
import android.os.Build;

import com.baidu.netdisA.kernel.device.util.DeviceIdHelper;
import com.baidu.netdisA.kernel.encode.EncodeUtil;

@SuppressWarnings("deprecation")
public class DeviceFingerprint {
    
    /**
     * Builds the device fingerprint used for app backup
     */
    public String build(Context context) {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String imei = DeviceIdHelper.getImei(context);
        // If the IMEI lookup returns null, string concatenation puts the text "null" in front of
        // the feature string.
        String feature = imei + buildFeature();
        // The result has the form "Model_Maker_<encoded>", and only the IMEI-plus-feature part
        // goes through EncodeUtil with UTF-8.
        return model + "_" + manufacturer + "_" + EncodeUtil.encode(feature, "UTF-8");
    }
    
    private String buildFeature() {
        // Eleven Build fields are joined with "_", and the last one, TYPE, has no trailing
        // separator.
        StringBuilder sb = new StringBuilder();
        sb.append(Build.BOARD + "_").append(Build.BRAND + "_").append(Build.CPU_ABI + "_").append(Build.DEVICE + "_");
        sb.append(Build.DISPLAY + "_").append(Build.ID + "_").append(Build.MANUFACTURER + "_");
        sb.append(Build.MODEL + "_").append(Build.PRODUCT + "_").append(Build.TAGS + "_").append(Build.TYPE);
        return sb.toString();
    }
    
}
