/*
 * Forwards the list's sticky state change to the fragment's title listener, showing the title when
 * sticky is enabled.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.ui.personalpage.widget.PullDownHeaderListView;

class FeedScrollListener implements PullDownHeaderListView.IScrollListener {
  final PersonalPageListFragment fragment;

  FeedScrollListener(PersonalPageListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onStickyChanged(boolean enable) {
    // The title listener may be unset; in that case the change is dropped.
    if (this.fragment.mTitleStateChangeListener != null)
      this.fragment.mTitleStateChangeListener.setTitleVisible(enable);
  }
}
