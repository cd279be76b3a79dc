package com.baidu.netdisA.ui.preview.video.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;

/**
 * Holds the presenter weakly, so a pending delete does not keep it alive; onResult receives a
 * client declared non-null.
 */
class VideoOperationPresenter$DeleteFileResultReceiver extends WeakRefResultReceiver<VideoOperationPresenter> {

        VideoOperationPresenter$DeleteFileResultReceiver(VideoOperationPresenter presenter, Handler handler) {
            super(presenter, handler);
        }

        @Override
        protected void onResult(@NonNull VideoOperationPresenter client
                , int resultCode, Bundle resultData) {
            new StringBuilder().append("DelFile::onResult:::").append("resultData:")
                    .append(resultData).append(":resultCode:").append(resultCode).toString();
            switch (resultCode) {
                // Code 1 means the delete succeeded: the view is told and event 1090 is broadcast.
                case 1:
                    client.playerView.onVideoDelete(true);
                    HandlerBroadcaster.broadcast(1090, 0, 0, null, null);
                    break;
                case 2:
                    int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                    RemoteExceptionInfo exceptionInfo = resultData.getParcelable(
                            "com.baidu.netdisA.ERROR_INFO");
                    // Account handlers get the error first; the view is told of a failure only
                    // when neither handled it.
                    if (!new AccountErrorHandler().handleRemoteError(client.playerView.getActivity(),
                            exceptionInfo) && !new AccountErrorHandler().handleErrorCode(client.playerView
                            .getActivity(), errorCode, 351)) {
                        client.playerView.onVideoDelete(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }
