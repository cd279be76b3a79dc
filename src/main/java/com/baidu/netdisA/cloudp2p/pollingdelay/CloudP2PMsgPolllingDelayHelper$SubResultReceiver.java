package com.baidu.netdisA.cloudp2p.pollingdelay;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * 接收未读消息查询结果，并通知轮询控制器
 */
class CloudP2PMsgPolllingDelayHelper$SubResultReceiver extends WeakRefResultReceiver<CloudP2PMsgPolllingDelayHelper> {
    public CloudP2PMsgPolllingDelayHelper$SubResultReceiver(CloudP2PMsgPolllingDelayHelper instance, Handler handler) {
        super(instance, handler);
    }

    @Override
    protected void onResult(@NonNull CloudP2PMsgPolllingDelayHelper obj, int resultCode,
                            Bundle resultData) {
        // Result code 2 counts as no unread messages, so the wait ends without resetting backoff.
        // Any other code reads the count from resultData, which must then be non-null.
        if ((2 == resultCode)) {
            CloudP2PMsgPolllingDelayHelper.pollingController.onUnreadResult(false);
        } else if (resultData
            .getInt("com.baidu.netdisA.cloundp2p.extra.EXTRA_UNREAD_MSG_COUNT") > 0) {
            CloudP2PMsgPolllingDelayHelper.pollingController.onUnreadResult(true);
        } else {
            CloudP2PMsgPolllingDelayHelper.pollingController.onUnreadResult(false);
        }
    }
}
