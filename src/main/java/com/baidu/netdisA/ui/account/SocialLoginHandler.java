/*
 * Handles social-login messages whose target is the login web-view manager given at construction.
 * Each message either shows a no-network toast or starts OtherLoginActivity for the social type
 * derived from the message's what field. That activity is started for result with request code
 * 1001, which LoginWebViewManager.handleActivityResult checks when the answer comes back.
 */
package com.baidu.netdisA.ui.account;

import android.content.Intent;
import android.os.Message;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.util.WeakRefHandler;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.sapi2.utils.enums.SocialType;

class SocialLoginHandler extends WeakRefHandler {
    public SocialLoginHandler(LoginWebViewManager loginWebViewManager) {
        super(loginWebViewManager);
    }

    protected void handleSocialMessage(LoginWebViewManager loginWebViewManager, Message msg) {
        // Connectivity is checked for each message, so no activity is started while offline.
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            ToastHelper.setAndShowLongToast(R.string.toast_account_net_disconnect);
        } else {
            Intent intent = new Intent(loginWebViewManager.activity, OtherLoginActivity.class);
            intent.putExtra("social_type", SocialType.getSocialType(msg.what));
            loginWebViewManager.activity.startActivityForResult(intent, 1001);
        }
    }

    @Override
    protected void handleTargetMessage(Object target, Message msg) {
        // The cast assumes target is a LoginWebViewManager.
        handleSocialMessage((LoginWebViewManager) target, msg);
    }
}
