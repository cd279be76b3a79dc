package com.baidu.netdisA.ui.localfile.selectpath;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.ui.account.AccountErrorHandler;

/**
 * Result of creating a folder. The activity is held weakly, and code 1 means success and 2
 * failure.
 */
class SelectFolderActivity$CreateDirectoryResultReceiver extends WeakRefResultReceiver<SelectFolderActivity> {

        SelectFolderActivity$CreateDirectoryResultReceiver(SelectFolderActivity activity, Handler handler) {
            super(activity, handler);
        }

        @Override
        protected void onResult(@NonNull SelectFolderActivity activity, int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 1:
                    activity.showCreateFolder(true);
                    // On success the list moves into the newly created directory returned by the
                    // service.
                    activity.mCurrentPath = resultData.getString("com.baidu.netdisA.RESULT");
                    activity.browseTo(activity.mCurrentPath, FilterType.EAllFiles);
                    if (!activity.mIsInSafeBox) {
                        // The safe box does not use the countdown, so it is started only for cloud
                        // folders.
                        activity.timerHelper.start();
                    }
                    break;
                case 2:
                    // Account and remote-exception handling only runs when an error code is
                    // present; the failure toast is shown either way.
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        new AccountErrorHandler().handleErrorCode(activity, errorCode);
                        RemoteExceptionInfo info = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        new AccountErrorHandler().handleRemoteException(activity, info);
                    }

                    activity.showCreateFolder(false);
                    break;
            }
        }
    }
