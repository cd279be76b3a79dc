package com.baidu.netdisA.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePermissionHelper implements IPermissionHelper {

    protected OnPermissionCallback callback;

    protected BatteryOptimizationLauncher requester;

    /**
     * The callback may be null when the helper is built through createDefaultHelper, so subclasses
     * check it before each use.
     */
    public BasePermissionHelper(@NonNull OnPermissionCallback callback) {
        this.callback = callback;
        this.requester = new BatteryOptimizationLauncher();
    }

    /**
     * Request the permissions move to system setting of the application.
     */
    protected void requestSettingPermissions(@NonNull Activity activity) {
        // Request code 2 is the code checkPermissionsAfterSetting matches when the user returns
        // from settings.
        requester.openSettings(activity, 2);
    }

    /**
     * Returns false both for a permission never asked and for one the user blocked from further
     * prompts.
     */
    public boolean shouldShowRationale(@NonNull Activity activity, @NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPermissionDenied(@NonNull Context context, @NonNull String permission) {
        // Any state other than PERMISSION_GRANTED counts as denied.
        return ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Filter the denied permissions and return the string array of permissions.
     *
     * @param permissions the list of permissions
     * @return the array of denied permissions
     */
    @Override
    public String[] filterDeniedPermissions(@NonNull Context context, @NonNull String[] permissions) {
        // Keeps input order and duplicates. An empty input yields an empty array.
        List<String> ret = new ArrayList<String>();
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                ret.add(permission);
            }
        }
        return ret.toArray(new String[ret.size()]);
    }

    /**
     * Check the all include permissions are granted.
     *
     * @param context     the context of use to check
     * @param permissions the permission names of identify
     * @return result whether all granted or not for above parameter
     */
    @Override
    public boolean isAllPermissionsGranted(@NonNull Context context, @NonNull String[] permissions) {
        // An empty array yields true. The loop stops at the first denied permission.
        boolean ret = true;
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                ret = false;
                break;
            }
        }
        return ret;
    }

}
