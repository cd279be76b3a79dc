/*
 * Keeps the activity's current page index and select mode in step with the ViewPager. On each
 * selection, the new page's fragment is again set to report file operations to the activity. If
 * select mode is on, the previous page leaves it.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.support.v4.view.ViewPager;

import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareFileBaseFragment;

class P2PSharePageChangeListener implements ViewPager.OnPageChangeListener {

    final P2PShareActivity activity;

    P2PSharePageChangeListener(P2PShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        P2PShareFileBaseFragment fragment =
                (P2PShareFileBaseFragment) activity.mFileFragmentPageAdapter.getItem(position);
        fragment.setP2PShareFileOperationListener(activity);
        // mCurrentIndex still holds the old page here, so it must be read before the update below.
        // Selecting the same page again keeps its select mode.
        if (position != activity.mCurrentIndex && activity.mIsSelectMode) {
            P2PShareFileBaseFragment lastFragment = (P2PShareFileBaseFragment)
                    activity.mFileFragmentPageAdapter.getItem(activity.mCurrentIndex);
            lastFragment.setSelectMode(false);
        }
        activity.mCurrentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
