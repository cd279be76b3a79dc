/*
 * Sends the text from the edit field as the user's name card in this group, after hiding the
 * keyboard and checking the network. The dialog switches to loading mode, and the service result
 * goes to mModifyGroupNameCardDialogResultReceiver.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.view.View;

import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.widget.LengthLimitedEditText;

class ModifyNameCardConfirmListener implements View.OnClickListener {
    final GroupConversationDetailActivity activity;
    final LengthLimitedEditText editText;
    final Context context;

    ModifyNameCardConfirmListener(GroupConversationDetailActivity activity,
                               LengthLimitedEditText editText, Context context) {
        this.activity = activity;
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void onClick(View confirm) {
        // Leading and trailing spaces are removed before sending, so "  Tom  " is sent as "Tom".
        String nameCard = editText.getText().toString().trim();
        activity.hideSoftKeyboard(editText, context);
        // If checkNetworkWithTips returns false, nothing is sent and the dialog is not put into
        // loading mode.
        if (new NetworkStateChecker(context).checkNetworkWithTips()) {
            // The loading state is set on mRenameDialog, the same dialog field the group rename
            // flow uses.
            activity.mRenameDialog.switch2LoadingMode();
            CloudP2pServiceLauncher.modifyGroupNameCard(activity,
                    activity.mModifyGroupNameCardDialogResultReceiver, activity.mGid, nameCard);
        }
    }
}
