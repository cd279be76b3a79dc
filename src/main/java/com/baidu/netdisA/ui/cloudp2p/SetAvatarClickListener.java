/*
 * Passes avatar taps on UserInfoActivity to its set-avatar presenter, which must already exist
 * when the click arrives.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class SetAvatarClickListener implements View.OnClickListener {

    final UserInfoActivity activity;

    SetAvatarClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mSetAvatarPresenter.setAvatar();
    }
}
