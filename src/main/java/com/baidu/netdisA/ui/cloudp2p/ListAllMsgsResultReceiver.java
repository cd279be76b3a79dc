package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;

class ListAllMsgsResultReceiver extends WeakRefResultReceiver<ShareListActivity> {

    ListAllMsgsResultReceiver(ShareListActivity referent, Handler handler) {
        super(referent, handler);
    }

    @Override
    protected void onResult(@NonNull ShareListActivity referent,
            int resultCode,
            Bundle resultData) {
        // A result arriving after the activity started finishing is dropped.
        if (referent.isFinishing()) {
            return;
        }
        // Code 2 carries a RemoteExceptionInfo under this key for account error handling. The
        // refresh indicator is stopped for every result code.
        if (2 == resultCode) {
            RemoteExceptionInfo expInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
            new AccountErrorHandler().handleError(referent, expInfo);
        }
        referent.mListView.onRefreshComplete(true);

    }
}
