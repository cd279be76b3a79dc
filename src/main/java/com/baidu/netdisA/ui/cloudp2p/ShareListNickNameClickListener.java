/*
 * Opens the same personal info screen as a header tap but tags the source as from_share_nick_name,
 * so the two entries can be told apart.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.ui.PersonalInfoActivity;

class ShareListNickNameClickListener implements View.OnClickListener {
    final ShareListActivity activity;

    ShareListNickNameClickListener(ShareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PersonalInfoActivity.startActivity(activity, "from_share_nick_name");

    }

}
