package com.baidu.netdisA.ui.versionupdate;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class VersionUpdatePresenter$VersionTaskResultReceiver extends WeakRefResultReceiver<VersionUpdatePresenter> {


    VersionUpdatePresenter$VersionTaskResultReceiver(VersionUpdatePresenter paramHandler,
                                                     Handler tarhandler) {
        super(paramHandler, tarhandler);
    }

    protected void onResult(@NonNull VersionUpdatePresenter versionUpdatePresenter,
                            int resultCode, Bundle resultData) {
        if (versionUpdatePresenter.resultCallback != null) {
            versionUpdatePresenter.resultCallback.receiveResult(resultCode, resultData);
        }
    }
}
