/*
 * Chooses the follow button's action from the user's state: a blacklisted user gets a blacklist
 * update, a followed user opens remark editing, and anyone else is followed.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class UserFollowClickListener implements View.OnClickListener {

    final UserInfoActivity activity;

    UserFollowClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The blacklist check comes first, so it wins over the follow state.
        if (activity.mUserInfo.isBlack()) {
            activity.updateBlackState();
        } else if (activity.mUserInfo.isFollow()) {
            activity.updateRemark();
        } else {
            activity.addFollow();
        }
    }
}
