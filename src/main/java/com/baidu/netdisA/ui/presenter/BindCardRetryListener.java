/*
 * Drives the two buttons of the bind-card retry dialog for one order. OK logs a retry and calls
 * bindWallet again with the same order info. Cancel logs, closes the manager's wallet dialog and
 * saves bind state 1.
 */
package com.baidu.netdisA.ui.presenter;

import com.baidu.netdisA.io.model.filesystem.BindBankcardOrderInfo;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class BindCardRetryListener implements DialogCtrListener {
    final BindBankcardOrderInfo info;
    final BindBankcardManager manager;

    BindCardRetryListener(BindBankcardManager bindBankcardManager, BindBankcardOrderInfo bindBankcardOrderInfo) {
        this.manager = bindBankcardManager;
        this.info = bindBankcardOrderInfo;
    }

    @Override
    public void onOkBtnClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("bind_card_retry_dialog_retry");
        // Unlike on cancel, the wallet dialog is not dismissed here.
        this.manager.bindWallet(this.info);
    }

    @Override
    public void onCancelBtnClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("bind_card_retry_dialog_cancel");
        this.manager.walletDialog.dismiss();
        this.manager.saveBindState(1);
    }
}
