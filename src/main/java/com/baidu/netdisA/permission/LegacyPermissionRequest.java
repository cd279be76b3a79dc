/*
 * Permission helper that never reports a permission as denied: in this class isPermissionDenied
 * returns false, the doze check returns true, and pending permissions and runtime results are
 * ignored. requestPermissionsByApi reports each requested permission to the callback on its own,
 * either as pre-granted or as missing from the manifest, between onClearCatch and
 * onRequestDoneByApi. requestPermissions hands off to the inherited requestSettingPermissions, and
 * only a later return with request code 2 produces onRequestDoneBySetting.
 */
package com.baidu.netdisA.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

public class LegacyPermissionRequest extends BasePermissionHelper {
    public LegacyPermissionRequest(@NonNull OnPermissionCallback callback) {
        super(callback);
    }

    @Override
    public void checkPermissionsAfterSetting(@NonNull Activity from, int requestCode) {
        // Only request code 2 ends the settings flow; any other code is ignored without a
        // callback.
        if (requestCode == 2 && callback != null) {
            callback.onRequestDoneBySetting();
        }
    }

    @Override
    public void setPendingPermissions(@NonNull String[] permissions) {
    }

    @Override
    public void onRequestPermissionsResult(@NonNull Activity from, int requestCode, @NonNull String[] permission, @NonNull int[] grantResult) {
    }

    @Override
    public boolean isPermissionDenied(@NonNull Context context, @NonNull String permission) {
        return false;
    }

    @Override
    public boolean isDozeWhitelisted(@NonNull Context context) {
        return true;
    }

    @Override
    public void requestPermissionsByApi(@NonNull Activity from, @NonNull String[] permissions) {
        boolean permissionInManifest, permissionDenied;
        if (callback != null) {
            callback.onClearCatch();
        }
        for (String permission : permissions) {
            permissionInManifest = requester.isDeclaredInManifest(permission, from);

            if (permissionInManifest) {
                // isPermissionDenied returns false here, so declared permissions go to the
                // pre-granted branch unless a subclass overrides it.
                permissionDenied = isPermissionDenied(from, permission);

                if (permissionDenied) {
                    if (callback != null) {
                        // Each permission is reported in its own single-element array, so the
                        // callback fires once per permission.
                        callback.onPermissionDeclined(new String[]{permission});
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionPreGranted(new String[]{permission});
                    }
                }
            } else {
                if (callback != null) {
                    callback.onNoPermissionInManifest(new String[]{permission});
                }
            }
        }

        if (callback != null) {
            callback.onRequestDoneByApi();
        }
    }

    @Override
    public void requestPermissions(@NonNull Activity from, @NonNull String[] permissions) {
        requestSettingPermissions(from);
    }
}
