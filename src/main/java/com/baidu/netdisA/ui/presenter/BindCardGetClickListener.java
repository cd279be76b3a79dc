/*
 * Handles the get button on the bind-card image dialog for one order. It logs the click, closes
 * the tip dialog, and then starts wallet binding with the order info captured at construction.
 */
package com.baidu.netdisA.ui.presenter;

import android.view.View;

import com.baidu.netdisA.io.model.filesystem.BindBankcardOrderInfo;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class BindCardGetClickListener implements View.OnClickListener {
    /**
     * The order is passed unchanged to bindWallet when the user taps get.
     */
    final BindBankcardOrderInfo info;
    final BindBankcardManager manager;

    BindCardGetClickListener(BindBankcardManager bindBankcardManager, BindBankcardOrderInfo bindBankcardOrderInfo) {
        this.manager = bindBankcardManager;
        this.info = bindBankcardOrderInfo;
    }

    @Override
    public void onClick(View view) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("bind_card_image_dialog_click_get");
        this.manager.tipDialog.dismiss();
        this.manager.bindWallet(this.info);
    }
}
