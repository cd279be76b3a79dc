/*
 * Sends the text from the edit field as the group's new name, after hiding the keyboard and
 * checking the network. The rename dialog switches to loading mode, and the result goes to
 * mDialogResultReceiver.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.view.View;

import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.widget.LengthLimitedEditText;

class RenameGroupConfirmListener implements View.OnClickListener {
    final GroupConversationDetailActivity activity;
    final LengthLimitedEditText editText;
    final Context context;

    RenameGroupConfirmListener(GroupConversationDetailActivity activity,
                               LengthLimitedEditText editText, Context context) {
        this.activity = activity;
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void onClick(View confirm) {
        // Surrounding spaces are trimmed, so " Team " is sent as "Team".
        String name = editText.getText().toString().trim();
        activity.hideSoftKeyboard(editText, context);
        // If checkNetworkWithTips returns false, no request is sent and the dialog is not put into
        // loading mode.
        if (new NetworkStateChecker(context).checkNetworkWithTips()) {
            activity.mRenameDialog.switch2LoadingMode();
            // Only the name is supplied; the two remaining group info arguments are passed as
            // empty strings.
            CloudP2pServiceLauncher.setGroupInfo(activity, activity.mDialogResultReceiver,
                    activity.mGid, name, "", "");
        }
    }
}
