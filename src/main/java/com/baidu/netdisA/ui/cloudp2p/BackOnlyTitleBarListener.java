/*
 * Handles the title bar of the follow list tab screen when only back matters: back closes the
 * activity, and the right button is ignored.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

class BackOnlyTitleBarListener implements ICommonTitleBarClickListener {

    @Override
    public void onBackButtonClicked() {
        activity.finish();
    }

    @Override
    public void onRightButtonClicked() {
    }

    final FollowListTabActivity activity;

    BackOnlyTitleBarListener(FollowListTabActivity activity) {
        this.activity = activity;
    }
}
