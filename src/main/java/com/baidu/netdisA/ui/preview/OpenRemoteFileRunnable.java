/*
 * Records that a remote file was opened and hands it back to the caller. On a background thread it
 * inserts a session and path row, broadcasts the path in a bundle along with the given type, then
 * closes the activity with RESULT_OK.
 */
package com.baidu.netdisA.ui.preview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;

import com.baidu.netdisA.base.utils.HandlerBroadcaster;

class OpenRemoteFileRunnable implements Runnable {
    final PreviewTaskManager mManager;
    final String mRemotePath;
    final String mSessionId;
    final int mType;

    OpenRemoteFileRunnable(PreviewTaskManager manager, String remotePath, String sessionId,
            int type) {
        mManager = manager;
        mRemotePath = remotePath;
        mSessionId = sessionId;
        mType = type;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        new StringBuilder("mRemotePath:").append(mRemotePath);
        // 插入预览表记录
        mManager.insertOpenRecord(mSessionId, mRemotePath);
        Bundle data = new Bundle(1);
        data.putString("remote_url", mRemotePath);
        HandlerBroadcaster.broadcastBundle(106,
                mType,
                110,
                data);

        Activity activity = mManager.mView.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
