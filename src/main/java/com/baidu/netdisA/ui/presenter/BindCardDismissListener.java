/*
 * Whenever the bind-card dialog is dismissed, by any path, this asks the manager's bind view to
 * refresh its quota display.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.DialogInterface;

class BindCardDismissListener implements DialogInterface.OnDismissListener {
    final BindBankcardManager manager;

    BindCardDismissListener(BindBankcardManager bindBankcardManager) {
        this.manager = bindBankcardManager;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.manager.bindView.refreshQuota();
    }
}
