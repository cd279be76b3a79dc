package com.baidu.netdisA.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * Settles the save path after the existence check, then reports it to pathTaker if one is set.
 */
class CopyByUserPresenter$FileIsExistResultReceiver extends WeakRefResultReceiver<CopyByUserPresenter> {

    CopyByUserPresenter$FileIsExistResultReceiver(CopyByUserPresenter p, Handler handler) {
        super(p, handler);
    }

    @Override
    protected void onResult(@NonNull CopyByUserPresenter presenter, int resultCode, Bundle resultData) {
        // The default path is kept without reading the result. Any other path falls back to the
        // default when it is missing or the check failed.
        if (resultCode == 1) {
            if ("/\u6211\u7684\u8d44\u6e90".equals(presenter.savePath)) {
                presenter.savePath = "/\u6211\u7684\u8d44\u6e90";
            } else {
                boolean isExist = resultData.getBoolean("com.baidu.netdisA.EXTRA_FILE_PATH_EXIST");
                if (!isExist) {
                    presenter.savePath = "/\u6211\u7684\u8d44\u6e90";
                }
            }
        } else {
            presenter.savePath = "/\u6211\u7684\u8d44\u6e90";
        }
        if (presenter.pathTaker != null) {
            presenter.pathTaker.onPathSelectEnd(presenter.savePath);
        }
    }
}
