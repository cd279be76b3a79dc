package com.baidu.netdisA.ui.localfile.selectpath;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

import java.util.Date;

/**
 * Result of the cloud diff refresh. Code 1 means the local table is current, and code 2 reports a
 * failure with a toast.
 */
class SelectFolderActivity$DiffResultReceiver extends WeakRefResultReceiver<SelectFolderActivity> {

        private final long mBeginTime;

        SelectFolderActivity$DiffResultReceiver(SelectFolderActivity activity, Handler replyHandler, long aBeginTime) {
            super(activity, replyHandler);
            mBeginTime = aBeginTime;
        }

        @Override
        protected void onResult(@NonNull SelectFolderActivity activity, int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 1: {
                    // we now know the server now has current files list, so just
                    // load local DB data
                    activity.requestEnd();
                    long endTime = System.currentTimeMillis();
                    String begin = activity.sDateFormat.format(new Date(endTime));
                }
                break;
                case 2: {
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        ToastHelper.showToast(R.string.network_error);
                    } else if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo info = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        boolean isHandled = new AccountErrorHandler().handleErrorCode(activity, errorCode);
                        if (!isHandled) {
                            isHandled = new AccountErrorHandler().handleRemoteException(activity, info);
                        }
                        // Unhandled failures show a toast unless the error code is 31034. A
                        // network error shows its own message instead.
                        if (!isHandled && 31034 != errorCode) {
                            ToastHelper.showToast(R.string.create_directory_failed);
                        }
                    } else {
                        ToastHelper.showToast(R.string.create_directory_failed);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
