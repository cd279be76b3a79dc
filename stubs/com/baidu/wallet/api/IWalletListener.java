// Stand-in for the wallet SDK (com.baidu.wallet), which no registry serves: no wallet service here.
package com.baidu.wallet.api;

import android.content.Context;

import java.util.Map;

public interface IWalletListener {
    Map<String, String> getLoginData(String tplName);

    String getLoginStoken(String tplName);

    String getLoginToken();

    int getLoginType();

    void login(ILoginBackListener listener);

    void handlerWalletError(int errorNo);

    boolean isLogin();

    void onLoginChanaged(Context context, Map data);

    boolean realizeStartPage();

    void startPage(String url);
}
