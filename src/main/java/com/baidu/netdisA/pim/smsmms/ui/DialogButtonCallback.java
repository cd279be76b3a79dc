/*
 * Both buttons of a managed dialog ask the activity to restore the default SMS app, passing false.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class DialogButtonCallback implements DialogCtrListener {

    final SmsmmsBackupMain main;

    DialogButtonCallback(SmsmmsBackupMain main) {
        this.main = main;
    }

    /**
     * Cancel and OK behave the same way, so the SMS app is reverted whichever button is pressed.
     */
    public void onCancelBtnClick() {
        // 取消按钮
        main.revertDefaultSmsApp(false);
    }

    public void onOkBtnClick() {
        // 确定按钮
        main.revertDefaultSmsApp(false);
    }
}
