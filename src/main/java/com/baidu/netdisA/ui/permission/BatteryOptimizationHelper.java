/*
 * Decides whether to prompt about battery optimization, and starts runtime-permission requests for
 * one activity. Permission checks go through a default IPermissionHelper. Missing permissions are
 * handed to PermissionDialogActivity, which shows the dialogs and reports back through the
 * caller's onActivityResult. The battery prompt's OK button is routed through
 * BatteryOptimizationDialogListener. Once the prompt has been built, a boolean stored in
 * ConfigStore makes every later call return early.
 */
package com.baidu.netdisA.ui.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.permission.IPermissionHelper;
import com.baidu.netdisA.permission.PermissionHelperFactory;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogHelper;

import java.util.List;

public class BatteryOptimizationHelper {

    /**
     * Package-private so BatteryOptimizationDialogListener can read it when OK is clicked. It may
     * be null, which showBatteryOptimizationDialog checks for.
     */
    Activity activity;

    protected IPermissionHelper permissionHelper;

    public BatteryOptimizationHelper(Activity activity){
        this.activity = activity;
        permissionHelper = PermissionHelperFactory.createDefaultHelper();

    }

    /**
     * True only when some activity resolves the ignore-battery-optimization settings intent, so
     * the prompt is never offered where there is no screen to send the user to.
     */
    private boolean isBatteryOptimizationSettingAvailable(Activity activity) {
        boolean isAvailable = false;
        PackageManager pkgMgr = activity.getPackageManager();
        if (pkgMgr != null) {
            final Intent intent = new Intent();
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            List<ResolveInfo> activities = pkgMgr.queryIntentActivities(intent, 0);
            if (activities.size() > 0) {
                isAvailable = true;
            }
        }

        return isAvailable;
    }

    public boolean requestDefaultPermissions() {
        // Type 1 selects the general request text in PermissionContentHelper, and it makes cancel
        // on the result dialog close the application.
        return requestPermissions(IPermission.PHONE_STORAGE_PERMISSIONS, 1);
    }

    /**
     * Returns true when the permission is denied, not when it is granted.
     */
    public boolean checkPermission(String permission) {
        return permissionHelper.isPermissionDenied(activity, permission);
    }

    public boolean hasPermissions(String[] permissions){
        return permissionHelper.isAllPermissionsGranted(activity ,permissions);
    }

    /**
     * Returns true when at least one permission was missing and the dialog activity was asked to
     * start, and false when all are already granted. Nothing is awaited here; the outcome arrives
     * later as an activity result.
     */
    public boolean requestPermissions(final String[] permissions, final int type) {
        boolean result = false;
        if (!permissionHelper.isAllPermissionsGranted(this.activity, permissions)) {
            PermissionDialogActivity.startPermissionDialogActivity(activity, permissions, type);
            result = true;
        }
        return result;
    }

    public void showBatteryOptimizationDialog(){
        if (activity == null || activity.isFinishing())
            return;
        if (permissionHelper.isDozeWhitelisted(activity)) {
            return;
        }
        // The flag is written only after a dialog has been built below, so devices without the
        // settings screen are checked again on every call.
        boolean isDialogShow = ConfigStore.getInstance().getBoolean("is_battery_optimization_show", false);
        // 已经弹过
        if (isDialogShow) {
            return;
        }
        if (isBatteryOptimizationSettingAvailable(activity)) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("netdisk_doze_dialog_show");
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.createConfirmDialog(activity,
                    activity.getString(R.string.doze_title),
                    activity.getString(R.string.doze_tips),
                    activity.getString(R.string.confirm_ok),
                    activity.getString(R.string.permission_cancel));
            dialogHelper.setListener(new BatteryOptimizationDialogListener(this));
            dialogHelper.setCancelable(false);

            //弹框展示后,放入标志位
            ConfigStore.getInstance().putBoolean("is_battery_optimization_show", true);
            ConfigStore.getInstance().apply();
        }
    }


}
