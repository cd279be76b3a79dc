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
        // Level 2 accounts get the upgrade page (source 132), every other level the purchase page. Both
        // calls pass 38.
        if (AccountUtils.getInstance().getLevel() == 2) {
            new PrivilegeChangedGuideHelper().startAlternateVipActivity(
                    activity, 38);
        } else {
            new PrivilegeChangedGuideHelper().startVipActivity(activity,
                    38);
        }
    }
}
