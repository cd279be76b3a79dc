/*
 * Delivers the result of the file query started in findFile back to the activity, which is held
 * through a weak reference. A finishing activity is ignored. Otherwise the loading dialog is
 * closed, and the result either installs the info fragments or shows an error and clears the
 * stored request.
 */
package com.baidu.netdisA.wap.launch.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.util.ToastHelper;

class FileInfoResultReceiver extends WeakRefResultReceiver<SelfFileWapInfoActivity> {
    FileInfoResultReceiver(SelfFileWapInfoActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void onResult(@NonNull SelfFileWapInfoActivity help, int resultCode, Bundle resultData) {
        if(!help.isFinishing()) {
            if (help.mLoadingDialog != null && help.mLoadingDialog.isShowing()) {
                help.mLoadingDialog.cancel();
                help.mLoadingDialog = null;
            }

            // Code 1 is treated as success; a null parcelable under the result key leaves the
            // screen without fragments.
            if (resultCode == 1) {
                help.mFileWrapper = (FileWrapper) resultData.getParcelable("com.baidu.netdisA.RESULT");
                if(help.mFileWrapper != null) {
                    help.initFragments(help.mFileWrapper.getFile());
                }
            } else {
                help.getContext();
                ToastHelper.showToast(R.string.file_info_failed);
                help.showEmptyView(R.string.file_info_failed);
                // With the keys gone, getData fails on a later launch, so this file is not
                // requested again.
                help.clearDownloadInfoValue();
            }
        }
    }
}
