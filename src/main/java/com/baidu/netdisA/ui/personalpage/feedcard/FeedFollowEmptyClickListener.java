/*
 * Click handler for the empty follow state: it logs a click statistic, then opens HotUserActivity
 * from the fragment's activity.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.personalpage.HotUserActivity;

class FeedFollowEmptyClickListener implements View.OnClickListener{
  final FeedListFragment fragment;

  FeedFollowEmptyClickListener(FeedListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Logged before navigation, so the click is counted whether or not the activity opens.
    NetdiskStatisticsLogForMutilFields.getInstance().logClick("PersonalPage_Dynamic_Follow_Null_Page_Click");
    HotUserActivity.startActivity(fragment.getActivity());
  }
}
