/*
 * Click handler that asks the group detail activity to show the dialog for editing the user's
 * group name card, passing the activity itself.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ShowModifyNameCardDialogClickListener implements View.OnClickListener {
    final GroupConversationDetailActivity activity;

    ShowModifyNameCardDialogClickListener(GroupConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showModifyGroupNameCardDialog(activity);
    }
}
