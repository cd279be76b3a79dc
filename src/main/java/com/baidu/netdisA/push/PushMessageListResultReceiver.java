/*
 * Returns the notice-list request result to NetdiskPushMessageReceiver. On result code 1 it reads
 * the response stored under the RESULT key and passes it to handleNoticeListResponse, which shows
 * system entries.
 */
package com.baidu.netdisA.push;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.io.model.filesystem.NoticePushMessageListResponse;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * 推送消息列表结果接收器
 */
class PushMessageListResultReceiver extends WeakRefResultReceiver<NetdiskPushMessageReceiver> {

    public PushMessageListResultReceiver(NetdiskPushMessageReceiver reference,
                                         Handler handler) {
        super(reference, handler);
    }

    @Override
    protected void onResult(@NonNull NetdiskPushMessageReceiver service, int resultCode, Bundle resultData) {
        // Any result code other than 1 is ignored, so no notification appears.
        if (resultCode == 1) {
            NoticePushMessageListResponse response = resultData.getParcelable("com.baidu.netdisA.RESULT");
            new StringBuilder("收到通知栏onReceiveResult: ").append(response.toString());
            service.handleNoticeListResponse(response);
        }
    }
}
