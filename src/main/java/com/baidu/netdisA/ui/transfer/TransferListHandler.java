/*
 * Routes messages to TransferListTabActivity through a weak reference, so a queued message does
 * not keep the activity alive. Once the activity is collected, messages are ignored.
 */
package com.baidu.netdisA.ui.transfer;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.base.utils.HandlerBroadcaster;

import java.lang.ref.WeakReference;

class TransferListHandler extends Handler {
    private final WeakReference<TransferListTabActivity> activityRef;

    public TransferListHandler(TransferListTabActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        TransferListTabActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            case 200:
                activity.finish();
                break;
            // Broadcasting 5012 after the reload makes any handler that receives it restore the
            // pager to mCurrentIndex.
            case 5011:
                activity.reLoadData();
                HandlerBroadcaster.broadcast(5012);
                break;
            case 5012:
                activity.mViewPager.setCurrentItem(activity.mCurrentIndex);
                break;
            default:
                break;
        }
    }
}
