/*
 * Handles messages for the image pager activity through a weak reference, reacting only to
 * transfer updates with what 103. When a transfer finishes and its id is in the footer toolbar's
 * download map, the handler looks the task up in the upload service, then in the download service,
 * and stores the task's local file in the matching preview bean. If that task's remote URL is the
 * one the activity is waiting to edit, the file is shared to the chosen edit tools as an image and
 * the pending edit state is cleared.
 */
package com.baidu.netdisA.ui;

import android.net.Uri;
import android.os.Message;

import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.kernel.util.WeakRefHandler;
import com.baidu.netdisA.preview.image.ImagePreviewBean;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.task.UploadTaskManager;

import java.io.File;

class ImagePagerHandler extends WeakRefHandler<ImagePagerActivity> {
    public ImagePagerHandler(ImagePagerActivity imagePagerActivity) {
        super(imagePagerActivity);
    }

    @Override
    protected void handleTargetMessage(ImagePagerActivity activity, Message message) {
        // Messages that arrive after the activity is gone or being destroyed are dropped, so no
        // service or view is touched then.
        if (activity != null && !activity.isDestroying()) {
            switch (message.what) {
                default:
                    return;
                // Only message 103 is handled. arg1 is a transfer task id, and arg2 must be the
                // finished state for any work to happen.
                case 103:
                    int taskId = message.arg1;
                    int state = message.arg2;
                    if (TransferTask.STATE_FINISHED == state && activity.mBottomToolBarFragment != null) {
                        ImagePreviewBean imagePreviewBean = (ImagePreviewBean) activity.mBottomToolBarFragment.getDownloadMap().get(taskId);
                        if (imagePreviewBean != null) {
                            TransferTask task = ((UploadTaskManager) activity.getService("upload_service")).getTaskById(taskId);
                            if (task == null) {
                                // Falls back to the download service only when the upload service
                                // has no task with this id.
                                task = ((DownloadTaskManager) activity.getService("download_service")).getTask(taskId);
                            }
                            if (task != null) {
                                imagePreviewBean.setLocalFile(task.getLocalFile());
                                // the finished download is the image waiting to be opened in an editor
                                if (activity.mNowEditUrl != null && activity.mNowEditUrl.equals(task.remoteUrl)) {
                                    AppUtils.shareToPackage(activity, "image/*", activity.mNowEditTools, Uri.fromFile(new File(task.getLocalPath())));
                                    // Both fields are cleared so a later finished transfer with
                                    // the same URL does not open the editor again.
                                    activity.mNowEditUrl = null;
                                    activity.mNowEditTools = null;
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
            }
        }
    }
}
