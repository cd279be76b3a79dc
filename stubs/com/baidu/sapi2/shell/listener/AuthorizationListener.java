// Stand-in for the sign-in SDK (com.baidu.sapi2), which no registry serves: local accounts, no passport server.
package com.baidu.sapi2.shell.listener;

/** Told by SapiWebView how a sign-in or registration on its page ended. */
public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int resultCode, String resultMsg);

    /** The page's "forgot password" link; true when the app handled it. */
    public boolean onForgetPwd() {
        return false;
    }
}
