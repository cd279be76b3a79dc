/*
 * Watches key events on the bind-card retry dialog and, when key code 4 is released, records bind
 * state 1 and logs a cancel event.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class BindCardRetryKeyListener implements DialogInterface.OnKeyListener {
    final BindBankcardManager manager;

    BindCardRetryKeyListener(BindBankcardManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Checking ACTION_UP handles one press once rather than on both down and up. Returning
        // false leaves the event to the dialog's own handling.
        if (i == 4 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            this.manager.saveBindState(1);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("bind_card_retry_dialog_cancel");
        }
        return false;
    }
}
