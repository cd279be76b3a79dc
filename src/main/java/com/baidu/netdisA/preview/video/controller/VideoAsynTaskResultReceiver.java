/*
 * ResultReceiver base that passes its target and handler to WeakRefResultReceiver and also keeps
 * the callback object. Subclasses fetch that object through getCallbacker to deliver finished
 * results.
 */
package com.baidu.netdisA.preview.video.controller;

import android.os.Handler;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

public abstract class VideoAsynTaskResultReceiver<T> extends WeakRefResultReceiver<T> {
    private static final String TAG = "VideoAsynTaskResultReceiver";
    /**
     * Set only in the constructor and never replaced; it is null if the caller passes null.
     */
    private IVideoAsynTaskFinishCallbacker mCallbacker;

    public VideoAsynTaskResultReceiver(T target, Handler handler,
            IVideoAsynTaskFinishCallbacker callbacker) {
        super(target, handler);
        mCallbacker = callbacker;
    }

    public IVideoAsynTaskFinishCallbacker getCallbacker() {
        return mCallbacker;
    }

}
