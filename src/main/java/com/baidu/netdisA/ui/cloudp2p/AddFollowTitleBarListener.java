/*
 * Handles the title bar of the follow list tab screen: the back button closes that activity, and
 * the right button opens the add-follow screen from it.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * 好友群组标题监听
 */
class AddFollowTitleBarListener implements ICommonTitleBarClickListener {

    @Override
    public void onBackButtonClicked() {
        activity.finish();
    }

    @Override
    public void onRightButtonClicked() {
        AddFollowActivity.startAddFollowActivity(activity);
    }

    final FollowListTabActivity activity;

    AddFollowTitleBarListener(FollowListTabActivity activity) {
        this.activity = activity;
    }
}
