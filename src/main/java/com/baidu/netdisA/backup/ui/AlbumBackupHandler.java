/*
 * Receives backup task progress messages for an album backup fragment and forwards each task to
 * the view. Tasks are filtered by media type, so a video fragment only sees video files and a
 * photo fragment only sees image files.
 */
package com.baidu.netdisA.backup.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.backup.transfer.AbstractBackupTask;
import com.baidu.netdisA.base.utils.FileType;

import java.lang.ref.WeakReference;

class AlbumBackupHandler extends Handler {

    /**
     * A weak reference, so queued messages do not keep a closed fragment view in memory.
     */
    private WeakReference<AlbumBackupFragmentView> viewRef;

    public AlbumBackupHandler(AlbumBackupFragmentView view) {
        viewRef = new WeakReference<AlbumBackupFragmentView>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AlbumBackupFragmentView view = viewRef.get();
        // Drops the message when the view is collected, being torn down, or not yet bound to a
        // backup task manager.
        if (view == null || view.isDestroying() || view.mBackupManager == null) {
            return;
        }

        AbstractBackupTask task;
        switch (msg.what) {
            // Codes 104 and 105 are handled the same way, and msg.obj must be an
            // AbstractBackupTask. Any other code is ignored.
            case 104:
            case 105:
                new StringBuilder("AlbumBackupFragmentView taskid =").append(msg.arg1);
                task = (AbstractBackupTask) msg.obj;
                // For example, a photo fragment (mIsVideo false) skips a task whose path is not an
                // image file.
                if ((view.mIsVideo && !FileType.isVideoFile(task.getFilePath())) ||
                        (!view.mIsVideo && !FileType.isImageFile(task.getFilePath()))) {
                    return;
                }
                view.refresh(task);
                break;
        }
    }
}
