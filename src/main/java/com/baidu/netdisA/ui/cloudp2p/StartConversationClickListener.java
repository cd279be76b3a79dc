/*
 * Opens a conversation with the user shown in UserInfoActivity and counts the click.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.net.Uri;
import android.view.View;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class StartConversationClickListener implements View.OnClickListener {

    final UserInfoActivity activity;

    StartConversationClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The person URI combines the viewed user's uk with the current account's bduss.
        Uri uri = PeopleUris.buildPersonUri(activity.mUk,
                AccountUtils.getInstance().getBduss());
        // Passes an empty string, the user's avatar URL and the activity's intent extras onward;
        // mUserInfo must already be loaded at this point.
        ConversationActivity.startConversationActivity(activity, uri, "",
                activity.mUserInfo.mAvatarUrl,
                activity.getIntent()
                        .getExtras());
        //对话的时候统计
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("share_file_button_click");
    }
}
