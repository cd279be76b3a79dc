/*
 * Handles the cancel button on the bind-card image dialog. It logs the cancel event, closes the
 * manager's tip dialog, and records bind state 1 through the manager.
 */
package com.baidu.netdisA.ui.presenter;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class BindCardCancelClickListener implements View.OnClickListener {
    final BindBankcardManager manager;

    BindCardCancelClickListener(BindBankcardManager bindBankcardManager) {
        this.manager = bindBankcardManager;
    }

    @Override
    public void onClick(View view) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("bind_card_image_dialog_cancel");
        this.manager.tipDialog.dismiss();
        this.manager.saveBindState(1);
    }
}
