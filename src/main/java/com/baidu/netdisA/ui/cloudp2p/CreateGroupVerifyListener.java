/*
 * Receives the verify code and nickname once entry finishes. It rejects the input with a toast if
 * either is empty, and otherwise acts by the commit type it was built with.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.util.ToastHelper;

class CreateGroupVerifyListener implements VerifyCodeEditText.OnVerifyCodeEditTextListener {
    final FollowListTabActivity activity;
    final FollowListTabActivity.CommitType commitType;

    CreateGroupVerifyListener(FollowListTabActivity activity,
                              FollowListTabActivity.CommitType commitType) {
        this.activity = activity;
        this.commitType = commitType;
    }

    @Override
    public void onVerifyCodeEditTextFinish(String imageCodeString, String friendName) {
        // Both values are required; an empty or null string in either one stops here with the
        // prompt toast.
        if (TextUtils.isEmpty(friendName) || TextUtils.isEmpty(imageCodeString)) {
            ToastHelper.showLongToast(R.string.input_nick_name_security_code);
        } else {
            // Only the confirm-button commit type forwards the code and name to the activity's
            // handleConfirmClick.
            if (commitType == FollowListTabActivity.CommitType.CONRIRM_BTN) {
                activity.handleConfirmClick(imageCodeString, friendName);
            } else if (commitType == FollowListTabActivity.CommitType.CREATE_EMPTY_GROUP) {
                // nothing is done here for an empty group
            }
        }
    }
}
