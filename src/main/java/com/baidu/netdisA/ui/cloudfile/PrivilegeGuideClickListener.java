package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;

class PrivilegeGuideClickListener implements View.OnClickListener {
    final MyNetdiskActivity activity;

    PrivilegeGuideClickListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Level 2 accounts get the inline guide. Every other level gets the dialog guide. Both
        // calls pass 38.
        if (AccountUtils.getInstance().getLevel() == 2) {
            new PrivilegeChangedGuideHelper().showGuide(
                    activity, 38);
        } else {
            new PrivilegeChangedGuideHelper().showDialogGuide(activity,
                    38);
        }
    }
}
