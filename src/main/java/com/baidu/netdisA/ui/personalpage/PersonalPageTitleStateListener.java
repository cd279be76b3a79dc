/*
 * Applies title changes reported by PersonalPageListFragment to PersonalPageActivity's title bar.
 * setTitle forwards the text. setTitleVisible also switches the bar's background. Before changing
 * it, the method compares the bar's container tag with the target value, so the background and the
 * animation run only on an actual change. When the title is hidden, the background becomes
 * transparent.
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.netdisA.ui.personalpage.feedcard.PersonalPageListFragment;

class PersonalPageTitleStateListener implements PersonalPageListFragment.IOnTitleStateChangeListener {

    /**
     * 个人主页Activity
     */
    final PersonalPageActivity activity;

    PersonalPageTitleStateListener(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setTitle(String title) {
        activity.mTitleBar.setTitle(title);
    }

    @Override
    public void setTitleVisible(boolean visible) {
        activity.mTitleBar.setTitleVisible(visible);
        if (visible) {
            // The same value is both compared and set as the background resource, so repeated
            // visible calls are skipped once the tag matches.
            if (activity.mTitleBar.getContainerTag() != 2130838776) {
                activity.mTitleBar.setBackgroundResource(2130838776);
                Animation anim = AnimationUtils.loadAnimation(activity, 2130968597);
                // The duration of the loaded animation is overridden to 200 ms before it starts on
                // the title bar.
                anim.setDuration(200);
                activity.mTitleBar.startAnimation(anim);
                anim.start();
            }
        } else {
            // The tag is compared with the transparent color int, so the background is reset only
            // when the bar does not already report that value.
            if (activity.mTitleBar.getContainerTag() != activity.getResources().getColor(
                    android.R.color.transparent)) {
                activity.mTitleBar.setBackgroundColor(activity.getResources().getColor(
                        android.R.color.transparent));
            }
        }

    }

}
