package com.baidu.netdisA.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * Holds the presenter weakly, and onResult is given a non-null presenter.
 */
class GetRecycleBinFilesReceiver extends WeakRefResultReceiver<MainActivityPresenter> {

    GetRecycleBinFilesReceiver(MainActivityPresenter presenter, Handler handler) {
        super(presenter, handler);
    }

    @Override
    protected void onResult(@NonNull MainActivityPresenter main, int resultCode, Bundle resultData) {
        // A missing count reads as 0, which marks the tips read.
        int totalCount = resultData.getInt(
                "com.baidu.netdisA.RESULT",
                0);
        main.updateRecycleBinPrivilege(totalCount > 0);
    }
}
