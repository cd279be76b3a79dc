/*
 * Handles runtime permissions from API 23 on, through two flows. In the first,
 * requestPermissionsByApi sorts permissions into missing from the manifest, already granted and
 * denied, and asks the system for the denied ones with request code 1. onRequestPermissionsResult
 * then reports the outcome. In the second, requestPermissions stores the permissions as pending
 * and opens the app settings with code 2. checkPermissionsAfterSetting then reports each pending
 * permission. Each flow ends with its own done callback.
 */
package com.baidu.netdisA.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MarshmallowPermissionHelper extends BasePermissionHelper {

    /**
     * Filled by setPendingPermissions or requestPermissions and read by
     * checkPermissionsAfterSetting. It is not cleared after reporting, so a later settings return
     * reports the same permissions again.
     */
    private List<String> pendingPermissions = new ArrayList<String>();

    public MarshmallowPermissionHelper(@NonNull OnPermissionCallback callback) {
        super(callback);
    }

    /**
     * An empty array yields false, as does any non-granted entry: {GRANTED, DENIED} stops at the
     * second element with false. Only a non-empty array with every entry granted yields true.
     */
    private boolean allGranted(int[] grantResults) {
        boolean accepted = false;

        if (grantResults.length >= 1) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    accepted = false;
                    break;
                } else {
                    accepted = true;
                }
            }
        }
        return accepted;
    }

    /**
     * Each permission gets exactly one outcome. If it is undeclared it goes to
     * onNoPermissionInManifest, if already granted to onPermissionPreGranted, each as a
     * one-element array. Otherwise it is collected for the system request.
     */
    private void requestMissingPermissions(@NonNull Activity activity, @NonNull String[] permissions) {
        List<String> needApplyPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (!requester.isDeclaredInManifest(permission, activity)) {
                if (callback != null) {
                    callback.onNoPermissionInManifest(new String[]{permission});
                }
            } else {
                if (isPermissionDenied(activity, permission)) {
                    needApplyPermissions.add(permission);
                } else {
                    if (null != callback) {
                        callback.onPermissionPreGranted(new String[]{permission});
                    }
                }
            }
        }

        // Code 1 must match the check in onRequestPermissionsResult. When nothing needs asking, no
        // system result will arrive, so the done callback fires here instead.
        if (!needApplyPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity, needApplyPermissions.toArray(new String[needApplyPermissions.size()]),
                    1);
        } else {
            if (callback != null) {
                callback.onRequestDoneByApi();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkPermissionsAfterSetting(@NonNull Activity activity, int requestCode) {
        // Code 2 is the one requestSettingPermissions passes to openSettings. Other codes skip the
        // per-permission report but still get onRequestDoneBySetting.
        if (2 == requestCode) {
            if (callback != null) {
                callback.onClearCatch();
                for (String permission : pendingPermissions) {
                    if (!requester.isDeclaredInManifest(permission, activity)) {
                        callback.onNoPermissionInManifest(new String[]{permission});
                    } else {
                        if (isPermissionDenied(activity, permission)) {
                            // A denied permission without a rationale is reported as really
                            // declined, and one with a rationale as declined.
                            if (!shouldShowRationale(activity, permission)) {
                                callback.onPermissionReallyDeclined(new String[]{permission});
                            } else {
                                callback.onPermissionDeclined(new String[]{permission});
                            }
                        } else {
                            callback.onPermissionGranted(new String[]{permission});
                        }
                    }
                }
            }
        }

        if (callback != null) {
            callback.onRequestDoneBySetting();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(
            @NonNull Activity activity,
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantedResults) {
        if (1 == requestCode) {
            if (allGranted(grantedResults)) {
                if (null != callback) {
                    callback.onPermissionGranted(permissions);
                }
            } else {
                // Denial is read again from the current grant state rather than from
                // grantedResults, and null entries are skipped. Both declined callbacks are called
                // even when their arrays are empty.
                String[] filteredPermissions = filterDeniedPermissions(activity, permissions);
                List<String> reallyDeclinePermissions = new ArrayList<String>();
                List<String> declinePermissions = new ArrayList<String>();
                for (String deniedPermission : filteredPermissions) {
                    if (null != deniedPermission) {
                        if (!shouldShowRationale(activity, deniedPermission)) {
                            reallyDeclinePermissions.add(deniedPermission);
                        } else {
                            declinePermissions.add(deniedPermission);
                        }
                    }
                }
                if (null != callback) {
                    callback.onPermissionDeclined(declinePermissions.toArray(new String[declinePermissions.size()]));
                    callback.onPermissionReallyDeclined(reallyDeclinePermissions.toArray(new String[reallyDeclinePermissions.size()]));
                }
            }
        }

        // Called for every request code, after any per-permission callbacks.
        if (null != callback) {
            callback.onRequestDoneByApi();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestPermissionsByApi(@NonNull Activity activity, @NonNull String[] permissions) {
        new StringBuilder("Permission(s) ").append(Arrays.toString(permissions)).append(" requestPermissionsByApi");
        if (null != callback) {
            // The callback is reset before requestMissingPermissions starts sending per-permission
            // results.
            callback.onClearCatch();
        }
        requestMissingPermissions(activity, permissions);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPendingPermissions(@NonNull String[] permissions) {
        // Replaces the pending list rather than adding to it.
        pendingPermissions.clear();
        pendingPermissions.addAll(Arrays.asList(permissions));
    }

    /**
     * PowerManager API 23 new feature.
     *
     * @return whether Android Doze feature has allowed list the application.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean isDozeWhitelisted(@NonNull Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Each call that finds the app whitelisted adds one more count to the statistics, so
        // repeated checks are counted again.
        boolean isDozeMode = pm.isIgnoringBatteryOptimizations(context.getPackageName());
        if (isDozeMode)
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("netdisk_success_add_doze_white_list");
        return isDozeMode;
    }

    /**
     * Request the permissions move to system setting of the application.
     */
    @Override
    public void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions) {
        if (null != callback) {
            callback.onClearCatch();
        }

        // The list has to be stored before the settings screen opens, so that the later code-2
        // check reports exactly these permissions.
        this.pendingPermissions.clear();
        this.pendingPermissions.addAll(Arrays.asList(permissions));
        requestSettingPermissions(activity);
    }
}
