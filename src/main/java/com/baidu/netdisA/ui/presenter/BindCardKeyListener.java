/*
 * Watches key presses on the bind-card image dialog and treats the back key as a cancel. It saves
 * bind state 1 and logs the same cancel event as the cancel button.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class BindCardKeyListener implements DialogInterface.OnKeyListener {
    final BindBankcardManager manager;

    BindCardKeyListener(BindBankcardManager bindBankcardManager) {
        this.manager = bindBankcardManager;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Key code 4 is the back key. Checking ACTION_UP makes this run once per press rather than
        // on both the down and up events.
        if (i == 4 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            this.manager.saveBindState(1);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("bind_card_image_dialog_cancel");
        }
        // Returns false in every case, so the event is never consumed here and the dialog's own
        // key handling still runs.
        return false;
    }
}
