/*
 * Logs the bind_card_retry_dialog_show statistics event each time the retry dialog it is attached
 * to is shown, and does nothing else.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.DialogInterface;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class BindCardRetryShowListener implements DialogInterface.OnShowListener {
    final BindBankcardManager manager;

    BindCardRetryShowListener(BindBankcardManager bindBankcardManager) {
        this.manager = bindBankcardManager;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("bind_card_retry_dialog_show");
    }
}
