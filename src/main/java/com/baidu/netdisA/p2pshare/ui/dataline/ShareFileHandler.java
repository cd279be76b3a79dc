/*
 * Handles status messages for the share-file screen. The activity is held weakly so a queued
 * message does not keep it alive, and messages are dropped once it is gone. what 0 can only show
 * the title bar's right-button tag, while what 1 also shows a toast chosen by the code in arg1.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.R;
import com.baidu.netdisA.util.ToastHelper;

import java.lang.ref.WeakReference;

class ShareFileHandler extends Handler {

    WeakReference<P2PShareDataLineShareFileActivity> activityRef;

    public ShareFileHandler(WeakReference<P2PShareDataLineShareFileActivity> activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public void handleMessage(Message msg) {
        P2PShareDataLineShareFileActivity activity = activityRef.get();
        if (activity != null) {
            if (msg.what == 0) {
                // Other arg1 values are ignored for what 0.
                if (msg.arg1 == -2
                        || msg.arg1 == 1) {
                    activity.mTitleBar.setRightButtonTagVisible(true);
                }

            } else if (msg.what == 1) {
                switch (msg.arg1) {
                    // -2 combines the effects of 1 and -1: the tag is shown and the receive-error
                    // toast appears.
                    case -2:
                        activity.mTitleBar.setRightButtonTagVisible(true);
                        ToastHelper.showLongToast(R.string.dataline_receive_error);
                        break;
                    case -1:
                        ToastHelper.showLongToast(R.string.dataline_receive_error);
                        break;
                    case -3:
                        ToastHelper.showLongToast(R.string.dataline_receive_to_massive);
                        break;
                    case 1:
                        activity.mTitleBar.setRightButtonTagVisible(true);
                        break;
                    case 0:
                        ToastHelper.showLongToast(R.string.dataline_receive_finish);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
