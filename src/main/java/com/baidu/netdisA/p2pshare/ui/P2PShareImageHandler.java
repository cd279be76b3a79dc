/*
 * WeakRefHandler subclass that handles messages with what 100 by loading the image whose path is
 * in msg.obj into one fixed ImageView, passing a fixed resource id. Nothing is drawn once the
 * activity is null or finishing.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.app.Activity;
import android.os.Message;
import android.widget.ImageView;

import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.kernel.util.WeakRefHandler;

/**
 * p2pshare 图片加载的handler
 */
public class P2PShareImageHandler extends WeakRefHandler {

    private final ImageView imageView;

    public P2PShareImageHandler(Activity activity, ImageView targetView) {
        super(activity);
        imageView = targetView;
    }

    protected void showImage(Activity activity, Message msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (100 == msg.what) {
            final String imagePath = (String) msg.obj;
            ImageLoaderManager.getInstance().displayExifImage(imagePath,
                    imageView, 2130837796, null);
        }
    }

    @Override
    protected void handleTargetMessage(Object targetObject, Message msg) {
        // The target is cast to Activity, so this handler must be built with an Activity.
        Activity target = (Activity) targetObject;
        showImage(target, msg);
    }

}
