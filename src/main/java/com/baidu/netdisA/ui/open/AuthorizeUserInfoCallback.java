/*
 * Authorizes a switch to a given account through a chain of asynchronous sapi2 callbacks. A
 * user-info result arrives in onSuccess or onFailure. On success, the returned display name and
 * uid must both match the stored Account. The Account's sapiAccount JSON is then parsed and
 * validated, and a stoken is requested through a TplStokenCallback that holds this object. When
 * that callback posts onStokenReady on the UI thread, pages of any current login are closed, an
 * AuthBean is built, and AccountSwitcher.switchAccount decides the reported result. Failure paths
 * call listener.onAuthorizeFinish() instead of onAuthorizeResult.
 */
package com.baidu.netdisA.ui.open;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisA.account.AccountSwitcher;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.open.model.Account;
import com.baidu.netdisA.ui.QuickSettingExtra;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AuthorizeUserInfoCallback extends GetUserInfoCallback {
    /**
     * Expected identity: its displayName and uid are compared with the fetched user info, and its
     * sapiAccount string is the JSON parsed into a SapiAccount.
     */
    private final Account account;
    /**
     * May be null; it is passed to switchAccount, and only when non-null is its config handed back
     * through onAuthorizeResult.
     */
    private final QuickSettingExtra extra;
    /**
     * Package-visible so that TplStokenCallback and its runnables can reach the listener and the
     * activity.
     */
    final OnAuthorizeFinishListener listener;
    final Activity activity;

    AuthorizeUserInfoCallback(final Activity activity, OnAuthorizeFinishListener listener, Account account, QuickSettingExtra extra) {
        this.activity = activity;
        this.listener = listener;
        this.account = account;
        this.extra = extra;
    }

    /**
     * Requests a stoken for a one-element tpl list holding the app id, sent with the account's
     * bduss; the answer arrives later in TplStokenCallback. An IllegalArgumentException from the
     * request ends the flow at once.
     */
    private void fetchStoken(@NonNull SapiAccount sapiAccount) {
        SapiAccountService sapiAccountService = SapiAccountManager.getInstance().getAccountService();
        ArrayList<String> tpls = new ArrayList<>(1);
        tpls.add(AccountUtils.getAppId());

        try {
            sapiAccountService.getTplStoken(new TplStokenCallback(this, sapiAccount), sapiAccount.bduss, tpls);
        } catch (IllegalArgumentException e) {
            listener.onAuthorizeFinish();
            StringBuilder builder = new StringBuilder();
            builder.append("获取stoken异常:").append(sapiAccount.bduss);
        }
    }

    /**
     * Called by TplStokenSuccessRunnable. The stoken is looked up under the passport tpl key, so a
     * map without that key gives a null stoken, which is still passed to authorize.
     */
    final void onStokenReady(Map<String, String> stokenMap, SapiAccount sapiAccount) {
        refreshAccountState();
        String stoken = stokenMap.get(NetworkConfig.getPassportTpl());
        boolean success = authorize(sapiAccount, stoken);
        listener.onAuthorizeResult(success, extra == null ? null : extra.config);
    }

    /**
     * Copies uid, bduss and displayname into an AuthBean; the boolean from switchAccount becomes
     * the success flag reported to the listener.
     */
    private boolean authorize(SapiAccount sapiAccount, String stoken) {
        AuthBean authBean = new AuthBean();
        authBean.bduid = sapiAccount.uid;
        authBean.bduss = sapiAccount.bduss;
        authBean.passportUname = sapiAccount.displayname;
        authBean.stoken = stoken;
        return AccountSwitcher.switchAccount(activity, authBean, extra);
    }

    /**
     * Reached only after the identity check passes. A JSON parse that yields null, or a failed
     * SapiAccountManager validation, ends the flow; otherwise the stoken request starts.
     */
    private void verifyAccount() {
        StringBuilder builder1 = new StringBuilder();
        builder1.append("json :").append(account.sapiAccount);
        SapiAccount sapiAccount = parseSapiAccount();
        if (sapiAccount == null) {
            listener.onAuthorizeFinish();
        } else {
            if (!SapiAccountManager.getInstance().validate(sapiAccount)) {
                listener.onAuthorizeFinish();
            } else {
                fetchStoken(sapiAccount);
            }
        }
    }

    /**
     * Returns null when account.sapiAccount is not valid JSON, because the JSONException is caught
     * and dropped.
     */
    @Nullable
    private SapiAccount parseSapiAccount() {
        SapiAccount sapiAccount = null;
        try {
            sapiAccount = SapiAccount.fromJSONObject(new JSONObject(account.sapiAccount));
        } catch (JSONException e) {
            e.getMessage();
        }
        return sapiAccount;
    }

    /**
     * Acts only when a user is already logged in; otherwise nothing is closed before the switch.
     */
    private void refreshAccountState() {
        if (AccountUtils.getInstance().isLogin()) {
            AccountSwitcher.closeAppExceptPage(activity, false, 2);
        }
    }

    @Override
    public void onBdussExpired(SapiResult sapiResult) {
        handleBdussExpired();
    }

    public void handleBdussExpired() {
        listener.onAuthorizeFinish();
    }

    /**
     * The cast throws ClassCastException if the delivered SapiResult is not a GetUserInfoResult.
     */
    @Override
    public void onFailure(SapiResult sapiResult) {
        handleUserInfoFailure((GetUserInfoResult) sapiResult);
    }

    @Override
    public void onFinish() {

    }

    /**
     * account's fields are the receivers of equals, so they must be non-null. A null field in the
     * result simply fails the match and ends the flow.
     */
    public void handleUserInfoSuccess(GetUserInfoResult userInfoResult) {
        StringBuilder builder = new StringBuilder();
        builder.append("onSuccess:").append(userInfoResult);
        if (account.displayName.equals(userInfoResult.displayname) && account.uid.equals(userInfoResult.uid)) {
            verifyAccount();
        } else {
            listener.onAuthorizeFinish();
        }
    }

    public void handleUserInfoFailure(GetUserInfoResult userInfoResult) {
        StringBuilder builder = new StringBuilder();
        builder.append("onFailure:").append(userInfoResult);
        listener.onAuthorizeFinish();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(SapiResult sapiResult) {
        handleUserInfoSuccess((GetUserInfoResult) sapiResult);
    }
}
