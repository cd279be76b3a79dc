/*
 * Holds the context and the finished-task map built in handleOfflineTaskPush until the metadata
 * insert reports back. On result code 1 it has the push receiver broadcast the finished tasks and
 * possibly post a notification; any other code is ignored.
 */
package com.baidu.netdisA.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.io.model.RestTaskProgressInfo;

import java.util.HashMap;

/**
 * 网络结果回调,待推送离线任务信息更新数据库完毕，回调此方法
 */
class PushFileMetaResultReceiver extends WeakRefResultReceiver<NetdiskPushMessageReceiver> {
    private final Context mContext;
    //已完成的离线任务
    private final HashMap<String, RestTaskProgressInfo> mFinishRestTaskMap;

    public PushFileMetaResultReceiver(NetdiskPushMessageReceiver reference, Handler handler,
                                       Context context, HashMap<String, RestTaskProgressInfo> finishRestTaskMap) {
        super(reference, handler);
        mContext = context;
        mFinishRestTaskMap = finishRestTaskMap;
    }

    /**
     * The receiver arrives as the non-null service argument; the stored map and context are passed
     * through unchanged.
     */
    @Override
    protected void onResult(@NonNull NetdiskPushMessageReceiver service, int resultCode, Bundle resultData) {
        // 成功
        if (1 == resultCode) {
            service.sendOfflineTaskFinished(mContext, mFinishRestTaskMap);
        }
    }
}
