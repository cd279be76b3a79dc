/*
 * Logs the statistics event bind_card_scuccess_dialog_show each time the dialog it is attached to
 * appears, and touches no other state.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.DialogInterface;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class BindCardSuccessShowListener implements DialogInterface.OnShowListener {
    final BindBankcardManager manager;

    BindCardSuccessShowListener(BindBankcardManager bindBankcardManager) {
        this.manager = bindBankcardManager;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("bind_card_scuccess_dialog_show");
    }
}
