/*
 * Cancel-button handler of the name-card dialog: closes the activity's mRenameDialog, and does
 * nothing if that field is null.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ModifyNameCardCancelListener implements View.OnClickListener {
    final GroupConversationDetailActivity activity;

    ModifyNameCardCancelListener(GroupConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View cancel) {
        if (activity.mRenameDialog != null) {
            activity.mRenameDialog.dismiss();
        }
    }
}
