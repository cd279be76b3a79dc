/*
 * Defers a click until an animation finishes: when the animation ends it calls the fragment's
 * doClick with the view given at construction, and start and repeat events are ignored.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.view.View;
import android.view.animation.Animation;

class FeedClickAfterAnimation implements Animation.AnimationListener {
  final FeedListFragment fragment;
  final View view;

  FeedClickAfterAnimation(FeedListFragment fragment, View view) {
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    this.fragment.doClick(this.view);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
