/*
 * Click listener whose onClick does nothing; it only keeps the fragment reference it was built
 * with.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.view.View;

class FeedNoopClickListener implements View.OnClickListener {
  final FeedListFragment fragment;

  FeedNoopClickListener(FeedListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
  }
}
