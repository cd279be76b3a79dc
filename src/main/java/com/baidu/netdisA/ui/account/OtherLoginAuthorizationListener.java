/*
 * Authorization listener for OtherLoginActivity. On failure it returns the code and message to the
 * caller with result 1002; on success it fills the activity's AuthBean from the current
 * SapiAccountManager session, then either starts the account info request with bduss and uid or,
 * if either is empty, finishes with result 1002.
 */
package com.baidu.netdisA.ui.account;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

class OtherLoginAuthorizationListener extends AuthorizationListener {
    final OtherLoginActivity activity;

    OtherLoginAuthorizationListener(OtherLoginActivity activity) {
        this.activity = activity;
    }

    public void onFailed(int resultCode, String resultMsg) {
        Intent data = new Intent();
        data.putExtra("result_code", resultCode);
        data.putExtra("result_msg", resultMsg);
        activity.setResult(1002, data);
        activity.finish();
    }

    public void onSuccess() {
        activity.mAuthBean = new AuthBean();
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        String uid = SapiAccountManager.getInstance().getSession("uid");
        String displayname = SapiAccountManager.getInstance().getSession("displayname");
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        // Social type and portrait are filled only for a social account session; otherwise osType
        // and osHeadurl keep their AuthBean defaults.
        if (account != null && account.isSocialAccount()) {
            SocialType type = SapiAccountManager.getInstance().getSession().getSocialType();
            if (type != null) {
                activity.mAuthBean.osType = String.valueOf(type.getType());
            }
            activity.mAuthBean.osHeadurl = SapiAccountManager.getInstance().getSession().getSocialPortrait();
        }
        activity.mAuthBean.passportUname = displayname;
        activity.mAuthBean.bduid = uid;
        activity.mAuthBean.bduss = bduss;
        // Both bduss and uid are needed for the follow-up request; missing either ends the screen
        // with result 1002 and no data.
        if (TextUtils.isEmpty(activity.mAuthBean.bduss) || TextUtils.isEmpty(activity.mAuthBean.bduid)) {
            activity.setResult(1002);
            activity.finish();
        } else {
            activity.startHttpAccountThirdInfo(bduss,uid);
        }
    }
}
