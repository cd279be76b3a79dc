package com.baidu.netdisA.ui.account;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.account.io.model.AccountThirdInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class OtherLoginActivity$GetAccountThirdInfoResultReceiver extends WeakRefResultReceiver<OtherLoginActivity> {

    public OtherLoginActivity$GetAccountThirdInfoResultReceiver(OtherLoginActivity host, Handler handler) {
        super(host, handler);
    }

    @Override
    protected void onResult(@NonNull OtherLoginActivity host, int resultCode, Bundle resultData) {
        switch (resultCode) {
            // Code 1 always reports mAuthBean as a success. If the info is missing or errno is
            // non-zero, accountType and firstLogin are simply left unchanged.
            case 1:
                AccountThirdInfo third = resultData.getParcelable("com.baidu.netdisA.RESULT");
                if (third != null && third.errno == 0) {
                    host.mAuthBean.accountType = String.valueOf(third.type);
                    // The static first-login flag is set only for type 2 on a first login. This
                    // receiver never resets it.
                    if (third.type == 2 && third.first_login == 1) {
                        OtherLoginActivity.mFirstLogin = third.first_login;
                    }
                    host.mAuthBean.firstLogin = String.valueOf(third.first_login);
                }
                host.getAccountThirdInfoSuccess(host.mAuthBean);
                break;
            case 2:
                // Code 2 closes the page with RESULT_AUTH_FAILURE and no data.
                host.setResult(OtherLoginActivity.RESULT_AUTH_FAILURE);
                host.finish();
                break;
        }
    }
}
