/*
 * Wraps an account supplied by the calling app. The constructor copies its identity fields, and
 * authorize asks the account service for user info with the copied bduss. The outcome is left to
 * an AuthorizeUserInfoCallback built with the listener, this account and the extra.
 */
package com.baidu.netdisA.ui.open;

import android.app.Activity;

import com.baidu.netdisA.open.model.Account;
import com.baidu.netdisA.ui.QuickSettingExtra;
import com.baidu.sapi2.SapiAccountManager;

public class ExtraAccount extends Account implements IAuthorizable {

    ExtraAccount(Account account) {
        uid = account.uid;
        bduss = account.bduss;
        displayName = account.displayName;
        avatarUrl = account.avatarUrl;
        username = account.username;
        sapiAccount = account.sapiAccount;
    }

    @Override
    public void authorize(Activity context, OnAuthorizeFinishListener listener, final QuickSettingExtra extra) {
        SapiAccountManager accountManager = SapiAccountManager.getInstance();
        AuthorizeUserInfoCallback callback =
                new AuthorizeUserInfoCallback(context, listener, this, extra);
        accountManager.getAccountService().getUserInfo(callback, bduss);
    }
}
