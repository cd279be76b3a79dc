// Stand-in for the wallet SDK (com.baidu.wallet), which no registry serves: no wallet service here.
package com.baidu.wallet.api;

import android.content.Context;
import android.content.Intent;

import com.baidu.wallet.paysdk.ui.LightappBrowseActivity;

/** The wallet entry: asks the app to sign in first, else opens the (empty) wallet page. */
public class BaiduWallet {
    /** The error the wallet reports when its session is gone (the app signs in again). */
    public static final int ERROR_LOGIN_EXPIRED = 5003;

    private static final BaiduWallet INSTANCE = new BaiduWallet();

    private IWalletListener listener;

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    public void initWallet(IWalletListener listener, Context context) {
        this.listener = listener;
    }

    public void startWallet(Context context) {
        if (listener != null && !listener.isLogin()) {
            listener.login(null);
            return;
        }
        if (listener != null && listener.getLoginToken() == null) {
            listener.handlerWalletError(ERROR_LOGIN_EXPIRED);
            return;
        }
        Intent intent = new Intent(context, LightappBrowseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
