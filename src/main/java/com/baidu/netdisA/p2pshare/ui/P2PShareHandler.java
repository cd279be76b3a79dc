/*
 * Handler for the share activity that reacts to status codes in msg.arg1 by showing the title
 * bar's right-button tag, long toasts, or both. The activity is held only through a WeakReference,
 * so messages that arrive after it has been collected are dropped.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.util.ToastHelper;

import java.lang.ref.WeakReference;

class P2PShareHandler extends Handler {

    WeakReference<P2PShareActivity> activityRef;

    public P2PShareHandler(WeakReference<P2PShareActivity> pActivityRef) {
        activityRef = pActivityRef;
    }

    @Override
    public void handleMessage(Message msg) {
        P2PShareActivity activity = activityRef.get();
        if (activity != null) {
            // For what 0, only arg1 of -2 or 1 shows the tag. For what 1, toasts are also shown
            // for arg1 of -3, -2, -1 and 0, with -2 and -1 sharing the same message. Other what
            // values are ignored.
            if (msg.what == 0) {
                if (msg.arg1 == -2
                        || msg.arg1 == 1) {
                    activity.mTitleBar.setRightButtonTagVisible(true);
                }
            }

            else if (msg.what == 1) {
                switch (msg.arg1) {
                    case -3:
                        ToastHelper.showLongToast(2131166468);
                        break;
                    case -2:
                        activity.mTitleBar.setRightButtonTagVisible(true);
                        ToastHelper.showLongToast(2131166467);
                        break;
                    case -1:
                        ToastHelper.showLongToast(2131166467);
                        break;
                    case 0:
                        ToastHelper.showLongToast(2131167383);
                        break;
                    case 1:
                        activity.mTitleBar.setRightButtonTagVisible(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
