/*
 * Receives the bank-card binding result and routes it into BindBankcardManager. Code 0 stores bind
 * state 0, shows the unbind dialog, drops the saved order info and updates the view, while any
 * other code shows the wallet dialog.
 */
package com.baidu.netdisA.ui.presenter;

import com.baidu.android.pay.BindBack;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

class BindResultCallback implements BindBack {
    final BindBankcardManager manager;

    BindResultCallback(BindBankcardManager manager) {
        this.manager = manager;
    }

    @Override public boolean isHideLoadingDialog() {
        return false;
    }

    @Override public void onBindResult(int i, String s) {
        if (i == 0) {
            this.manager.saveBindState(0);
            this.manager.showUnbindDialog();
            PersonalConfigStore.getInstance().remove("bind_bankcard_order_info");
            PersonalConfigStore.getInstance().commit();
            this.manager.bindView.handlerViewChange(false);
        } else if (i == 2) {
            this.manager.showWalletDialog();
        } else {
            this.manager.showWalletDialog();
        }
    }
}
