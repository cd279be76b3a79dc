package com.baidu.netdisA.ui.cloudfile.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * 获取文件回调
 * 
 */
class RecycleBinFilePresenter$GetRecycleBinFilesReceiver extends WeakRefResultReceiver<RecycleBinFilePresenter> {
    public RecycleBinFilePresenter$GetRecycleBinFilesReceiver(RecycleBinFilePresenter presenter, Handler handler) {
        super(presenter, handler);
    }

    /**
     * Passes the result code and the "com.baidu.netdisA.RESULT" int (0 when absent) to the view.
     * No error handling happens here.
     */
    protected void onResult(@NonNull RecycleBinFilePresenter presenter, int resultCode, Bundle resultData) {
        int type = resultData.getInt("com.baidu.netdisA.RESULT", 0);
        presenter.view.onGetFilesFinished(resultCode, type);
    }
}
