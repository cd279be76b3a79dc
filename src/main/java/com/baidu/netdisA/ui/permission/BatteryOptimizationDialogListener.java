/*
 * Button callbacks for the battery-optimization confirm dialog. OK passes the helper's activity to
 * a new BatteryOptimizationLauncher, and cancel does nothing. The helper is only read at click
 * time to get the activity.
 */
package com.baidu.netdisA.ui.permission;

import com.baidu.netdisA.permission.BatteryOptimizationLauncher;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class BatteryOptimizationDialogListener implements DialogCtrListener {
    final BatteryOptimizationHelper batteryOptimizationHelper;

    BatteryOptimizationDialogListener(BatteryOptimizationHelper batteryOptimizationHelper) {
        this.batteryOptimizationHelper = batteryOptimizationHelper;
    }

    @Override
    public void onCancelBtnClick() {

    }

    @Override
    public void onOkBtnClick() {
        new BatteryOptimizationLauncher().launch(batteryOptimizationHelper.activity);
    }
}
