package com.baidu.netdisA.cloudimage.ui.timeline;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class TimelinePresenter$DiffResultReceiver extends WeakRefResultReceiver<TimelinePresenter> {

    TimelinePresenter$DiffResultReceiver(TimelinePresenter referent, Handler handler) {
        super(referent, handler);
    }

    @Override
    protected void onResult(@NonNull TimelinePresenter reference, int resultCode, Bundle resultData) {
        // 1 means success and 2 means failure; other codes are ignored.
        if (resultCode == 2) {
            reference.handleResult(resultData);
        } else if (resultCode == 1 && reference.view != null) {
            reference.view.onLoadSuccess();
        }
    }
}
