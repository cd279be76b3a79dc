package com.baidu.netdisA.ui.localfile.selectpath;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.safebox.SafeBoxErrorHelper;

/**
 * Result of the server listing, for both cloud and safe-box folders.
 */
class SelectFolderActivity$GetDirectoryFileListResultReceiver extends WeakRefResultReceiver<SelectFolderActivity> {
        SelectFolderActivity$GetDirectoryFileListResultReceiver(SelectFolderActivity activity, Handler handler) {
            super(activity, handler);
        }

        @Override
        protected void onResult(@NonNull SelectFolderActivity activity, int resultCode, Bundle resultData) {
            // Every result code, failures included, marks the server side finished, so loading
            // never waits forever. If the local load is still pending, onLoadFinished ends it
            // instead.
            activity.mIsServerLoadFinish = true;
            if (activity.mIsLocalLoadFinish) {
                activity.requestEnd();
            }

            switch (resultCode) {
                case 2: {
                    if (!ServiceHelper.hasNetworkError(resultData)) {
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                            // Safe-box errors are handled first; the account handlers run only
                            // when those leave the code unhandled.
                            boolean isHandled = SafeBoxErrorHelper.handleErrorCode(activity, errorCode);
                            if (!isHandled) {
                                new AccountErrorHandler().handleErrorCode(activity, errorCode);
                                RemoteExceptionInfo info = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                                new AccountErrorHandler().handleRemoteException(activity, info);
                            }
                        }
                    }
                }
                break;
            }
        }
    }
