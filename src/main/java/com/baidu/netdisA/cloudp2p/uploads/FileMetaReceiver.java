/*
 * Receives the result of the meta refresh started by waitForFileMeta. Whatever the result code or
 * data, it clears the task's waiting flag under its lock and wakes the blocked thread.
 */
package com.baidu.netdisA.cloudp2p.uploads;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class FileMetaReceiver extends WeakRefResultReceiver<MessageUploadTaskSCImpl> {
    FileMetaReceiver(MessageUploadTaskSCImpl target, Handler handler) {
        super(target, handler);

    }

    @Override
    protected void onResult(@NonNull MessageUploadTaskSCImpl target, int resultCode, Bundle resultData) {
        synchronized (target.lock) {
            target.waiting = false;
            target.lock.notifyAll();
        }
    }
}
