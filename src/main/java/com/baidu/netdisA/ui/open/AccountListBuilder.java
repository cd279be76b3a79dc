/*
 * Builds the list of accounts offered for authorization from the logged-in account and an account
 * supplied from outside. It can also decode LaunchParameters from an encoded string. When the
 * outside account is incomplete or is the same user as the logged-in one, and autoAuthorize is
 * set, it authorizes the logged-in account at once and returns null instead of a list.
 */
package com.baidu.netdisA.ui.open;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.launch.encryption.RC4;
import com.baidu.netdisA.open.model.Account;
import com.baidu.netdisA.open.model.LaunchParameters;
import com.baidu.netdisA.ui.QuickSettingExtra;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

class AccountListBuilder {

    /**
     * create a current account, or null when not logged in
     */
    private NetdiskAccount createCurrentAccount() {
        NetdiskAccount account = null;
        if (AccountUtils.getInstance().isLogin()) {
            account = new NetdiskAccount();
            AccountUtils accountUtils = AccountUtils.getInstance();
            account.uid = accountUtils.getUid();
            account.avatarUrl = accountUtils.getAvatarUrl();
            // A third-party login with no avatar URL falls back to getOsHeadUrl.
            if (TextUtils.isEmpty(account.avatarUrl)
                    && accountUtils.isThirdPartyLogin()) {
                account.avatarUrl = accountUtils.getOsHeadUrl();
            }
            account.bduss = accountUtils.getBduss();
            account.displayName = accountUtils.getDisplayNameOrCloud();
            // An empty display name falls back to the user name.
            if (TextUtils.isEmpty(account.displayName)) {
                account.displayName = accountUtils.getUserName();
            }
        }
        return account;
    }

    /**
     * Reverses a chain of encodings: Base64Codec decode, RC4 decrypt, a UTF-8 string, URI
     * decoding, then a Gson parse into LaunchParameters. Only UnsupportedEncodingException is
     * declared; Gson parse failures are unchecked.
     */
    LaunchParameters decodeAccount(String encodedAccount)
            throws UnsupportedEncodingException {
        final RC4 rc4 = new RC4();
        byte[] key = Base64Codec.decode(encodedAccount);
        final byte[] decrypt = rc4.decrypt(key);
        final String plain = new String(decrypt, "UTF-8");
        final String string = Uri.decode(plain);
        return new Gson().fromJson(string, LaunchParameters.class);
    }

    List<Account> buildAccountList(ExtraAccount extraAccount,
            boolean autoAuthorize, QuickSettingExtra extra, Activity activity,
            OnAuthorizeFinishListener listener) {
        // The capacity is 2 because the list holds at most the current account and the extra
        // account.
        final List<Account> accountList = new ArrayList<Account>(2);
        Account account = createCurrentAccount();
        if (account != null) {
            accountList.add(account);
        }
        // An extra account that lacks bduss, display name or uid is ignored. The list then holds
        // only the current account, or is empty when no one is logged in.
        if (extraAccount == null || TextUtils.isEmpty(extraAccount.bduss)
                || TextUtils.isEmpty(extraAccount.displayName)
                || TextUtils.isEmpty(extraAccount.uid)) {
            // With autoAuthorize on and a user logged in, the chooser is skipped: the account is
            // authorized now and null is returned.
            if (account != null && autoAuthorize) {
                ((NetdiskAccount) account).authorize(
                        activity, listener, extra);
                return null;
            }
        } else if (account != null && extraAccount.uid.equals(AccountUtils.getInstance().getUid())) {
            // The extra account is the same user as the logged-in one, so there is no choice to
            // offer. The code either authorizes directly or returns the one-account list.
            if (autoAuthorize) {
                ((NetdiskAccount) account).authorize(activity,
                        listener, extra);
                return null;
            } else {
                return accountList;
            }
        } else {
            // A complete extra account for a different user is inserted first, ahead of the
            // current account.
            accountList.add(0, extraAccount);
        }
        return accountList;
    }
}
