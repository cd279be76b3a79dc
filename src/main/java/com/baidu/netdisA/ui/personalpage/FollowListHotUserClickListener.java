/*
 * Counts a follow-list-to-hot-user click in the statistics log, then has the activity navigate to
 * the hot user screen; the count is recorded before navigation starts.
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class FollowListHotUserClickListener implements View.OnClickListener {
    final FollowListActivity activity;

    FollowListHotUserClickListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("PersonalPage_Followers_To_HotUser_Click");
        activity.navigate(HotUserActivity.class);
    }
}
