/*
 * Closes the third-party login activity as soon as its web view reports the finish event,
 * unconditionally.
 */
package com.baidu.netdisA.ui.account;

import com.baidu.sapi2.SapiWebView;

class OtherLoginFinishCallback implements SapiWebView.OnFinishCallback {
    final OtherLoginActivity activity;

    OtherLoginFinishCallback(OtherLoginActivity otherLoginActivity) {
        activity = otherLoginActivity;
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
