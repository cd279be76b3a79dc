/*
 * Handles messages for a LatestImageFragment, holding it only through a weak reference so a queued
 * message cannot keep the fragment alive; message code 1091 sets the fragment's grid choice mode
 * to none, and all other codes are ignored.
 */
package com.baidu.netdisA.cloudimage.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

import java.lang.ref.WeakReference;

/**
 * 最新页面的消息处理
 */
class LatestImageHandler extends Handler {
    private final WeakReference<LatestImageFragment> fragmentRef; // 防止内存泄漏


    public LatestImageHandler(LatestImageFragment fragment) {
        fragmentRef = new WeakReference<LatestImageFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        LatestImageFragment fragment = fragmentRef.get();
        // The fragment may already have been collected when the message runs, in which case the
        // message is dropped.
        if (fragment == null) {
            return;
        }
        switch (msg.what) {
            case 1091:
                fragment.setChoiceMode(GridView.CHOICE_MODE_NONE);
                break;
            default:
                break;
        }
    }
}
