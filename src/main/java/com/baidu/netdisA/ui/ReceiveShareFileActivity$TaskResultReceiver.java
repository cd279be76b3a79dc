package com.baidu.netdisA.ui;

import android.app.Activity;
import android.os.Handler;

import com.baidu.netdisA.transfer.task.TaskResultReceiver;

import java.lang.ref.WeakReference;

class ReceiveShareFileActivity$TaskResultReceiver extends TaskResultReceiver {
    /**
     * A weak reference, so a pending upload does not keep a destroyed activity alive.
     */
    private final WeakReference <Activity> mActivityReference;

    public ReceiveShareFileActivity$TaskResultReceiver(final Activity activity,
                               final Handler handler) {
        super(activity, handler);
        mActivityReference = new WeakReference<Activity>(activity);
    }

    private void finish(){
        Activity activity = mActivityReference.get();
        // Skips the call when the activity is gone or already closing.
        if(activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onSuccess() {
        finish();
    }

    @Override
    public void onFailed() {
        finish();
    }
}
