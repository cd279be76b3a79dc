/*
 * Handles the reply to the batch request that ExpiredImageMessages.sync starts. It clears the
 * syncing state and calls sync again with the same group id or uk and handler. Together with
 * sync's request cap, this loop repeats until no ids remain or 100 requests have been sent. The
 * base class holds the context and passes it in as non-null.
 */
package com.baidu.netdisA.cloudp2p.expiredimage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * batchListMsgFields请求的回调
 */
public class BatchListMsgFilesReceiver extends WeakRefResultReceiver<Context> {

    private final ExpiredImageMessages mExpiredImages;
    private final long mGroupIdOrUk;
    /**
     * Kept so the next sync call can reuse the handler that was given to super.
     */
    private final Handler mHandler;

    public BatchListMsgFilesReceiver(Handler handler, Context context, ExpiredImageMessages expiredImages,
            long groupIdOrUk) {
        super(context, handler);
        this.mExpiredImages = expiredImages;
        this.mGroupIdOrUk = groupIdOrUk;
        this.mHandler = handler;
    }

    @Override
    protected void onResult(@NonNull Context context, int resultCode, Bundle resultData) {
        // 直接重置SyncingFlag，并再次尝试同步
        mExpiredImages.resetSyncing();
        // Result code and data are ignored, so every reply, success or failure, leads to another
        // attempt.
        mExpiredImages.sync(context, mGroupIdOrUk, mHandler);
    }
}
