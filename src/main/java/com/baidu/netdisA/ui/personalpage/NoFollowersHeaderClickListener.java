/*
 * For an empty follow list, a tap on the header logs a statistics event, then navigates from
 * FollowListActivity to HotUserActivity.
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class NoFollowersHeaderClickListener implements View.OnClickListener {
    final FollowListActivity activity;

    NoFollowersHeaderClickListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "PersonalPage_Followers_Null_Header_To_HotUser_Click");
        activity.navigate(HotUserActivity.class);
    }
}
