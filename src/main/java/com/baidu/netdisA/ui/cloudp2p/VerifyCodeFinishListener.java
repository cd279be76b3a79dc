package com.baidu.netdisA.ui.cloudp2p;

import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Repeats the last user search of AddFollowActivity with the verification code the user typed and
 * the code string of the captcha shown.
 */
class VerifyCodeFinishListener implements VerifyCodeEditText.OnVerifyCodeEditTextListener {
    final AddFollowActivity activity;

    VerifyCodeFinishListener(AddFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerifyCodeEditTextFinish(String token, String vcode) {
        // Both are needed; a missing one only shows a toast and the dialog stays.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(vcode)) {
            ToastHelper.showLongToast(R.string.verifycode_error_toast);
        } else {
            activity.searchUser(token, vcode);
        }
    }
}
