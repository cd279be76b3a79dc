/*
 * Handles taps on the nickname in UserInfoActivity. On one's own profile it opens the nickname
 * dialog, for a followed user it opens remark editing, and otherwise nothing happens.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.ui.cloudp2p.presenter.SetNicknamePresenter;

class NicknameClickListener implements View.OnClickListener {

    final UserInfoActivity activity;

    NicknameClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isSelfInfo()) {
            new SetNicknamePresenter(activity).showNicknameDialog();
        } else if (activity.mUserInfo.isFollow()) {
            activity.updateRemark();
        }
    }
}
