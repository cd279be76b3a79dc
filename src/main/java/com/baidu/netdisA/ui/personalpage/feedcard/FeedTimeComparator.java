/*
 * Orders feeds newest first by feedTime.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.share.personalpage.io.model.Feed;

import java.util.Comparator;

class FeedTimeComparator implements Comparator<Feed> {
  FeedTimeComparator(FeedListFragment fragment) {
    this.fragment = fragment;
  }

  final FeedListFragment fragment;

  public int compareFeedTime(Feed result1, Feed result2) {
    // Negates ascending order: feedTime 200 against 100 compares as 1, which is negated to -1, so
    // 200 sorts first; equal times give 0.
    return -Long.valueOf(result1.feedTime).compareTo(Long.valueOf(result2.feedTime));
  }

  @Override
  public int compare(Feed result1, Feed result2) {
    return compareFeedTime(result1, result2);
  }
}
