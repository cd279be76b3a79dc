/*
 * Starts a cloud-image diff and a cloud-file diff, and turns the image diff's result codes into
 * callbacks on the attached TimelineLoadCallback. Results arrive through DiffResultReceiver on a
 * Handler created with the presenter. Code 1 calls onLoadSuccess, code 2 goes to handleResult, and
 * other codes are ignored. handleResult reports onRemoteError when the bundle has an error entry
 * and onLoadFailed otherwise. With no view set, the callbacks are dropped.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudimage.service.CloudImageService;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import android.support.annotation.NonNull;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * 时光轴界面的presenter
 */
public class TimelinePresenter {

    TimelineLoadCallback view;

    /**
     * new Handler() binds to the constructing thread's Looper, so the presenter must be created on
     * a thread that has one, and results are delivered there.
     */
    private final TimelinePresenter.DiffResultReceiver diffResultReceiver = new TimelinePresenter.DiffResultReceiver(
            this, new Handler());

    final void handleResult(Bundle bundle) {
        if (bundle.containsKey("com.baidu.netdisA.ERROR")) {
            int errorCode = bundle.getInt("com.baidu.netdisA.ERROR");
            RemoteExceptionInfo err = bundle.getParcelable("com.baidu.netdisA.ERROR_INFO");
            if (view != null) {
                view.onRemoteError(err);
            }
        } else {
            if (view != null) {
                view.onLoadFailed();
            }
        }
    }

    public void start(Context context) {
        requestData(context);
    }

    void setView(TimelineLoadCallback view) {
        this.view = view;
    }

    public void requestData(Context context) {
        CloudImageService.startDiff(context, diffResultReceiver);
        CloudFileOperator.diff(context, null);
    }

    static class DiffResultReceiver extends WeakRefResultReceiver<TimelinePresenter> {

        DiffResultReceiver(TimelinePresenter referent, Handler handler) {
            super(referent, handler);
        }

        @Override
        protected void onResult(@NonNull TimelinePresenter reference, int resultCode, Bundle resultData) {
            if (resultCode == 2) {
                reference.handleResult(resultData);
            } else if (resultCode == 1 && reference.view != null) {
                reference.view.onLoadSuccess();
            }
        }
    }
}
