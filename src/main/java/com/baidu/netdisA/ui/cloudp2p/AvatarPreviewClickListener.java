/*
 * Opens the full-size avatar viewer when the avatar on UserInfoActivity is tapped.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.text.TextUtils;
import android.view.View;

class AvatarPreviewClickListener implements View.OnClickListener {

    final UserInfoActivity activity;

    AvatarPreviewClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tap is ignored until user info has loaded and holds a non-empty avatar URL, so the
        // viewer is not started without an image.
        if (activity.mUserInfo != null
                && !TextUtils.isEmpty(activity.mUserInfo.mAvatarUrl)) {
            AvatarViewActivity.startAvatarViewActivity(activity,
                    activity.mUserInfo.mAvatarUrl);
        }
    }
}
