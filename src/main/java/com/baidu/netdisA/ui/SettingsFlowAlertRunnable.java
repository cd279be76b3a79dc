/*
 * When run, shows the non-wifi alert through the FlowAlertDialogManager singleton, passing true as
 * its only argument.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.ui.manager.FlowAlertDialogManager;

class SettingsFlowAlertRunnable implements Runnable {

    private final SettingsActivity activity;

    SettingsFlowAlertRunnable(final SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FlowAlertDialogManager.getInstance()
                .showNonWifiAlert(true);
    }
}
