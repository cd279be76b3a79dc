/*
 * A click on the revert SMS app layout asks the activity to restore the default SMS app with
 * false.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.view.View;

class RevertSmsAppLayoutClickListener implements View.OnClickListener {

    final SmsmmsBackupMain main;

    RevertSmsAppLayoutClickListener(SmsmmsBackupMain main) {
        this.main = main;
    }

    public void onClick(View v) {
        main.revertDefaultSmsApp(false);
    }
}
