/*
 * Handles the quota lookup that MagnetFileListActivity starts when a save folder is confirmed, and
 * decides whether the chosen magnet files can be added as a task. Free space is total minus used.
 * The task goes ahead when that space covers the chosen files' total size, or when the lookup
 * failed for a reason other than the network.
 */
package com.baidu.netdisA.ui.preview;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 获取配额
 *
 */
final class GetQuotaReceiver extends WeakRefResultReceiver<MagnetFileListActivity> {

    private final String mSelectPath;

    GetQuotaReceiver(MagnetFileListActivity host, Handler handler, String selectPath) {
        super(host, handler);
        mSelectPath = selectPath;

    }

    @Override
    protected void onResult(@NonNull MagnetFileListActivity activity,
            int resultCode,
            Bundle resultData) {
        // Drops the result once the activity is finishing or has no context, so no task or dialog
        // follows a closed screen.
        if (activity.isFinishing() || activity.getContext() == null) {
            return;
        }
        // 1: 成功，2: 失败
        if (resultCode == 1) {

            Quota quota = resultData.getParcelable("com.baidu.netdisA.RESULT");
            // For example, a total of 100 GB with 95 GB used leaves 5 GB; choosing 6 GB of files
            // takes the else branch and reports error 36009.
            long size = quota.total - quota.used;
            long fileSize = CloudFileUtils.getTotalSize(activity.mFileListFragment.getChooseItem());

            // 保存路径空间足够，则添加任务
            if (size >= fileSize){
                activity.addTask(mSelectPath);
            // 保存路径空间不够，则提示错误
            } else {
                activity.showError(36009);
            }
        } else if (resultCode == 2) {
            if (ServiceHelper.hasNetworkError(resultData)) {
                ToastHelper.showToast(R.string.network_exception);
                activity.mSelectUploadPathFragment.showError(null);
            } else {
                // 获取Qutoa错误，不影响任务添加
                activity.addTask(mSelectPath);
            }
        }
    }
}
