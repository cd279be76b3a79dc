/*
 * Builds and checks device names made of a display name, an underscore, a number and then the
 * letters ND. generateName caps the display name at a width of 10 using TextHelper and takes the
 * number from the hash of the build's extra info. isValidName accepts a name only when the text
 * after its last underscore is all digits once every ND is removed.
 */
package com.baidu.netdisA.p2pshare.util;

import android.text.TextUtils;

import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.util.TextHelper;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;

import java.util.regex.Pattern;

/**
 * 设备名称工具，生成名称或验证名称有效性
 */
public class DeviceNameUtils {

    private static final Pattern NAME_PATTERN =  Pattern.compile("(.*)_([0-9A-Fa-f]{1,4})_YG([T]{0,1})");
    /**
     * 生成设备名称
     */
    public static final String generateName(){
        String displayName = InfoGetHelper.getInstance().getDisplayName();
        if (!TextUtils.isEmpty(displayName)){
            if (TextHelper.getDisplayWidth(displayName) > 10){
                displayName = TextHelper.truncateToWidth(displayName,10);
            }
        }
        // Dividing before abs keeps at most five digits and avoids overflow on Integer.MIN_VALUE.
        // For example, 1234567890 gives 12345 and -987654321 gives 9876.
        String hash = String.valueOf(Math.abs(AppBuildInfo.extraInfo.hashCode()/100000));
        return displayName + "_" + hash +  "ND";
    }

    /**
     * 判断设备名称是否有效
     */
    public static final boolean isValidName(String name){
        if (TextUtils.isEmpty(name)){
            return false;
        }
        boolean flage =  name.endsWith("ND");
        if (flage){
            int index = name.lastIndexOf("_");
            if (index != -1){
                // An empty remainder also passes, because isDigitsOnly is true for empty text, so
                // "Phone_ND" counts as valid.
                return TextUtils.isDigitsOnly(name.substring(index+1,name.length()).replace("ND",""));
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
