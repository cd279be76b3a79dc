/*
 * On OK, reads the mobile search setting, which is false when unset, switches mobile search with
 * that value only when it is off, and dismisses the dialog. Cancel does nothing.
 */
package com.baidu.netdisA.ui;

import android.app.Dialog;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class MobileSearchSettingsDialogListener implements DialogCtrListener {
    final Dialog dialog;
    final MobileSearchSettings settings;

    MobileSearchSettingsDialogListener(MobileSearchSettings mobileSearchSettings, Dialog dialog) {
        this.settings = mobileSearchSettings;
        this.dialog = dialog;
    }

    @Override // com.baidu.netdisA.ui.manager.DialogCtrListener
    public void onOkBtnClick() {
        boolean enabled = ConfigStore.getInstance().getBoolean("config_mobile_search", false);
        // An enabled setting is left untouched; only the disabled value is passed on, so the
        // switch call receives false.
        if (!enabled) {
            this.settings.mobileSearchSwitch(enabled);
        }
        this.dialog.dismiss();
    }

    @Override // com.baidu.netdisA.ui.manager.DialogCtrListener
    public void onCancelBtnClick() {
    }
}
