package com.baidu.netdisA.pim.smsmms.ui;

import android.view.View;

class RevertSmsAppClickListener2 implements View.OnClickListener {

    final SmsmmsBackupMain main;

    RevertSmsAppClickListener2(SmsmmsBackupMain main) {
        this.main = main;
    }

    public void onClick(View v) {
        // Passes false, unlike the cancel and back paths, which pass true.
        main.revertDefaultSmsApp(false);
    }
}
