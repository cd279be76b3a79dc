/*
 * Runnable that sets the fragment's tips view to GONE whenever it is run.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.view.View;

class FeedTipsHideRunnable implements Runnable {
  final GetPullDownFeedListResultReceiver receiver;
  final FeedListFragment fragment;

  FeedTipsHideRunnable(GetPullDownFeedListResultReceiver receiver, FeedListFragment fragment) {
    this.receiver = receiver;
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Touches a view, so it has to run on the UI thread.
    this.fragment.mTipsView.setVisibility(View.GONE);
  }
}
