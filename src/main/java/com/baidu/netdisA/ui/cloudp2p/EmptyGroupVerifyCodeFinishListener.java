/*
 * Checks the group name and passcode from the verify-code field, and starts creating an empty
 * group only when both are present.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.util.ToastHelper;

class EmptyGroupVerifyCodeFinishListener implements
        VerifyCodeEditText.OnVerifyCodeEditTextListener {

    final ShareEmptyGroupLinkHelper helper;

    EmptyGroupVerifyCodeFinishListener(ShareEmptyGroupLinkHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onVerifyCodeEditTextFinish(final String groupName, final String passcode) {
        // TextUtils.isEmpty is true for null as well as for an empty string, so either case shows
        // the error toast instead.
        if (TextUtils.isEmpty(passcode) || TextUtils.isEmpty(groupName)) {
            ToastHelper.showLongToast(R.string.verifycode_error_toast);
        } else {
            helper.createEmptyGroup(groupName, passcode);
        }
    }

}
