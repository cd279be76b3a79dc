/*
 * Connects the verify-code input widget to the add-follow presenter. When entry finishes, the code
 * and position are checked first and only then handed to sendAddFollow.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.cloudp2p.VerifyCodeEditText;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 验证码输入监听器
 *
 *
 */
class AddFollowVerifyListener implements VerifyCodeEditText.OnVerifyCodeEditTextListener {
    final AddFollowPresenter presenter;

    AddFollowVerifyListener(AddFollowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onVerifyCodeEditTextFinish(String content,String position) {
        // TextUtils.isEmpty treats null and "" alike, so either value missing shows a long toast
        // and sends no request.
        if (TextUtils.isEmpty(position) || TextUtils.isEmpty(content)) {
            ToastHelper.showLongToast(R.string.add_follow_verify_empty);
        } else {
            presenter.sendAddFollow(content,position);
        }
    }
}
