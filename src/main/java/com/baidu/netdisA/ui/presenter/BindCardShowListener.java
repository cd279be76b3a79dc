/*
 * Logs the bind_card_image_dialog_show statistics event each time the bind-card image dialog it is
 * attached to appears; no other state changes.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.DialogInterface;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class BindCardShowListener implements DialogInterface.OnShowListener {
    final BindBankcardManager manager;

    BindCardShowListener(BindBankcardManager bindBankcardManager) {
        this.manager = bindBankcardManager;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("bind_card_image_dialog_show");
    }
}
