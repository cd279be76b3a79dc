/*
 * Animation listener that hides the fragment's tips view only once the animation ends, so the view
 * stays visible while it animates.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.view.View;
import android.view.animation.Animation;

class FeedTipsHideAnimationListener implements Animation.AnimationListener {
  final GetPullDownFeedListResultReceiver receiver;
  final FeedListFragment fragment;

  FeedTipsHideAnimationListener(GetPullDownFeedListResultReceiver receiver, FeedListFragment fragment) {
    this.receiver = receiver;
    this.fragment = fragment;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // GONE rather than INVISIBLE, so the tips view also stops taking up layout space.
    this.fragment.mTipsView.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
