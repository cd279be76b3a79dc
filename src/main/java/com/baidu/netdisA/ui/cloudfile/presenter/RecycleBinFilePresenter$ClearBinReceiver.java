package com.baidu.netdisA.ui.cloudfile.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;

/**
 * 清空回收站回调
 * 
 */
class RecycleBinFilePresenter$ClearBinReceiver extends WeakRefResultReceiver<RecycleBinFilePresenter> {

    public RecycleBinFilePresenter$ClearBinReceiver(RecycleBinFilePresenter presenter, Handler handler) {
        super(presenter, handler);
    }

    /**
     * On failure (code 2), an account error that AccountErrorHandler handles ends here without
     * telling the view. Every other result reaches onClearBinFinished. A missing error code reads
     * as 0.
     */
    @Override
    protected void onResult(@NonNull RecycleBinFilePresenter presenter, int resultCode, Bundle resultData) {
        if (resultCode == 2) {
            int errorCode = resultData.getInt("com.baidu.netdisA.ERROR", 0);
            AccountErrorHandler accountHelper = new AccountErrorHandler();
            if (accountHelper.handleAccountErrorWithCode(presenter.view.getActivity(), errorCode, 353)) {
                return;
            }
        }

        presenter.view.onClearBinFinished(resultCode);
    }
}
