/*
 * Routes the feed list's pull gestures: pulling down logs a statistic and refreshes the whole
 * list, and pulling up loads more through the fragment.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.PullWidgetListView;

class FeedPullListener implements PullWidgetListView.IPullListener {
  final FeedListFragment fragment;

  FeedPullListener(FeedListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPullDown() {
    NetdiskStatisticsLogForMutilFields.getInstance().logClick("PersonalPage_Dynamic_Pull_Up_Click");
    fragment.refreshFeedList(true);
  }

  @Override
  public void onPullUp() {
    // A pull-up that arrives while the footer is already refreshing is ignored with no statistic
    // logged, so no second load is started on top of the running one.
    if (!this.fragment.mFooterView.isRefreshing()) {
      NetdiskStatisticsLogForMutilFields.getInstance().logClick("PersonalPage_Dynamic_Pull_Down_Click");
      this.fragment.handlePullUpRefresh();
    }
  }
}
