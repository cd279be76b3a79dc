/*
 * Footer click handler for the feed list. "Load more" delegates to the fragment's pull-up refresh,
 * and the follow hint logs a click statistic and then opens HotUserActivity through an explicit
 * Intent started from the fragment.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.content.Intent;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.personalpage.HotUserActivity;
import com.baidu.netdisA.ui.widget.PullDownFooterView;

class FeedFooterClickListener implements PullDownFooterView.OnFooterViewClickListener {
  final FeedListFragment fragment;

  FeedFooterClickListener(FeedListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onLoadMoreClick() {
    // Takes the same path that FeedPullListener.onPullUp uses for loading the next page.
    fragment.handlePullUpRefresh();
  }

  @Override
  public void onFollowHintClick() {
    NetdiskStatisticsLogForMutilFields.getInstance().logClick("PersonalPage_Dynamic_Follow_Bottom_Click");
    Intent i = new Intent(fragment.getContext(), HotUserActivity.class);
    fragment.startActivity(i);
  }
}
