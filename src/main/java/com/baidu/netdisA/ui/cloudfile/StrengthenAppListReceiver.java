/*
 * ResultReceiver that, for replies with code 2 that carry an error code, passes that code to
 * AccountErrorHandler with the activity; results arrive on the Handler given to the constructor.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.ui.account.AccountErrorHandler;

class StrengthenAppListReceiver extends ResultReceiver {
    final MyNetdiskActivity activity;

    StrengthenAppListReceiver(MyNetdiskActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Only code 2 with a bundle, no network error and an ERROR entry reaches the handler; for
        // example, code 2 with ERROR set calls handleError with that value.
        if (resultData != null && resultCode == 2) {
            if (!ServiceHelper.hasNetworkError(resultData)) {
                if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                    int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                    AccountErrorHandler accountErrorHandler =
                            new AccountErrorHandler();
                    accountErrorHandler.handleError(activity, errorCode);
                }
            }
        }
    }
}
