/*
 * Clears the preview cache: it deletes every row under the preview tasks URI, then, if the SD card
 * is available, empties the fragment's preview cache directory and the recommend directory, and
 * finally posts ClearPreviewCacheDoneRunnable to the UI thread.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import android.content.ContentResolver;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;

class ClearPreviewCacheTask implements Runnable {
    final AdvancedSettingFragment fragment;
    final ContentResolver resolver;
    ClearPreviewCacheTask(AdvancedSettingFragment fragment, ContentResolver resolver) {
        this.fragment = fragment;
        this.resolver = resolver;
    }

    @Override
    public void run() {
        int count;
        // Null selection and arguments match every row under the tasks URI.
        count = resolver.delete(PreviewTaskUris.TASKS_URI, null, null);
        new StringBuilder().append("清除预览数据库记录:").append(count).append("条");
        if (DevicePaths.isSdCardAvailable()) {
            String previewSDCacheDir = fragment.getPreviewCacheDir();
            // A directory that is missing or already empty is skipped, so clearDirectory only runs
            // on one that has content.
            if (FileUtils.fileExists(previewSDCacheDir) &&
                    !FileUtils.isDirEmpty(previewSDCacheDir)) {
                FileUtils.clearDirectory(previewSDCacheDir);
            }
            previewSDCacheDir = StoragePaths.getRecommendDir();
            if (FileUtils.fileExists(previewSDCacheDir) &&
                    !FileUtils.isDirEmpty(previewSDCacheDir)) {
                FileUtils.clearDirectory(previewSDCacheDir);
            }
        }

        FragmentActivity activity = fragment.getActivity();
        // The done callback is posted only while the fragment still has an activity that is not
        // finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new ClearPreviewCacheDoneRunnable(this));
        }
    }
}
