/*
 * Opens the personal info screen when the share list header is tapped, tagging the source as
 * from_share_head.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.ui.PersonalInfoActivity;

class ShareListHeadClickListener implements View.OnClickListener {
    final ShareListActivity activity;

    ShareListHeadClickListener(ShareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PersonalInfoActivity.startActivity(activity, "from_share_head");
    }

}
