/*
 * Chooses a helper by SDK level: MarshmallowPermissionHelper from API 23 on,
 * LegacyPermissionRequest below. createDefaultHelper passes a null callback, and every callback
 * use in MarshmallowPermissionHelper checks for null.
 */
package com.baidu.netdisA.permission;

import android.os.Build;

public class PermissionHelperFactory {

    public static IPermissionHelper createDefaultHelper() {
        return createHelper(null);
    }

    public static IPermissionHelper createHelper(OnPermissionCallback callback) {
        IPermissionHelper helper;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            helper = new MarshmallowPermissionHelper(callback);
        } else {
            helper = new LegacyPermissionRequest(callback);
        }
        return helper;
    }

}
