/*
 * Sends a tap on the privilege area to a VIP screen chosen by account level, passing 38 in both
 * cases.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;

class ShareListPrivilegeClickListener implements View.OnClickListener {

    final ShareListActivity activity;

    ShareListPrivilegeClickListener(ShareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Level 2 opens the alternate VIP screen; every other level opens the regular one.
        if (AccountUtils.getInstance().getLevel() == 2) {
            new PrivilegeChangedGuideHelper().startAlternateVipActivity(
                    activity,
                    38);
        } else {
            new PrivilegeChangedGuideHelper().startVipActivity(activity,
                    38);
        }
    }
}
