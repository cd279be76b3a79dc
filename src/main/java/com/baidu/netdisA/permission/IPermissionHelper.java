package com.baidu.netdisA.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * API23 system permission interface.
 */
public interface IPermissionHelper {

    /**
     * Whether the permission is not granted.
     */
    boolean isPermissionDenied(@NonNull Context context, @NonNull String permission);

    /**
     * Whether the application ignores battery optimizations.
     */
    boolean isDozeWhitelisted(@NonNull Context context);

    /**
     * Filter the denied permissions and return the string array of permissions.
     */
    String[] filterDeniedPermissions(@NonNull Context context, @NonNull String[] permissions);

    /**
     * Request the permissions to grant by system setting of the application.
     *
     * @param activity       which activity start request
     * @param partPermission the permissions to request
     */
    void requestPermissions(@NonNull Activity activity, @NonNull String[] partPermission);

    /**
     * Let the denied permissions to pending..
     */
    void setPendingPermissions(@NonNull String[] permissions);

    /**
     * Reports the result of the pending permissions after the system setting.
     *
     * @param activity which activity start request
     */
    void checkPermissionsAfterSetting(
            @NonNull Activity activity, int requestCode);

    /**
     * Handles the result of a runtime permission request.
     *
     * @param activity       which activity start request
     * @param requestCode    the request code
     * @param permissions    the permissions
     * @param grantedResults the results
     */
    void onRequestPermissionsResult(
            @NonNull Activity activity,
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantedResults);

    /**
     * Requests the permissions through the runtime permission API.
     *
     * @param partPermission the permissions to request
     */
    void requestPermissionsByApi(@NonNull Activity activity, @NonNull String[] partPermission);

    /**
     * Check the include permissions are all granted of the manifest.
     */
    boolean isAllPermissionsGranted(@NonNull Context context, @NonNull String[] permissions);
}
