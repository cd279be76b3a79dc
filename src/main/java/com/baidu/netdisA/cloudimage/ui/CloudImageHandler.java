/*
 * Handler that finishes the host activity of a cloud image fragment when message 200 or 201
 * arrives, and ignores every other message.
 */
package com.baidu.netdisA.cloudimage.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class CloudImageHandler extends Handler {

    /**
     * The weak reference lets the fragment be collected while messages are still queued; once it
     * is gone, any message becomes a no-op.
     */
    private final WeakReference<CloudImageFragment> fragmentRef;

    public CloudImageHandler(CloudImageFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        CloudImageFragment fragment = this.fragmentRef.get();
        if (null == fragment) {
            return;
        }
        switch (msg.what) {
            case 200:
            case 201:
                if (null != fragment.getActivity()) {
                    fragment.getActivity().finish();
                }
                break;
            default:
                break;
        }
    }
}
