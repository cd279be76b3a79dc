/*
 * Click handler that hands control to the group detail activity's changeGroupName, keeping the
 * rename logic in the activity.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ChangeGroupNameClickListener implements View.OnClickListener {
    final GroupConversationDetailActivity activity;

    ChangeGroupNameClickListener(GroupConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.changeGroupName();
    }
}
