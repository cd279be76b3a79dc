package com.baidu.netdisA.ui.preview.video.source;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.service.ServiceRequests;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

import java.util.List;

/**
 * Shows a toast for the outcome of a single-file or album save. mType decides which result list
 * holds the per-file error.
 */
class FeedVideoSource$TransferResultReceiver extends WeakRefResultReceiver<FeedVideoSource> {
    static final int TYPE_FILE = 0;
    static final int TYPE_ALBUM = 1;
    private final int mType;

    FeedVideoSource$TransferResultReceiver(FeedVideoSource ref, Handler handler, int type) {
        super(ref, handler);
        mType = type;
    }

    @Override
    protected void onResult(@NonNull FeedVideoSource ref, int resultCode, Bundle resultData) {
        handleResult(resultCode, resultData);
    }

    /**
     * 根据错误码提示错误信息
     */
    private void handleResult(int resultCode, Bundle resultData) {
        // 1 means success. Any other code is checked first for a network error, then for an
        // account error.
        if (resultCode == 1) {
            ToastHelper.showLongToast(R.string.transfer_success);
        } else {
            boolean networkError = ServiceRequests.hasNetworkError(resultData);
            if (networkError) {
                ToastHelper.showLongToast(R.string.network_exception);
            } else { // 服务器错误
                RemoteExceptionInfo errorInfo = resultData.getParcelable(
                        "com.baidu.netdisA.ERROR_INFO");

                // A true return means AccountErrorHandler has already dealt with the error, so no
                // further toast is shown.
                if(new AccountErrorHandler().handleError(null, errorInfo)) {
                    // do noting, had been internally handled
                } else {
                    List<InfoResponse> infoResponses;
                    // Album saves report per-file results under RESULT, single-file saves under
                    // RESULT_FAILED.
                    if (mType == TYPE_ALBUM) {
                        infoResponses = resultData.getParcelableArrayList(
                                "com.baidu.netdisA.RESULT");
                    } else {
                        infoResponses = resultData.getParcelableArrayList(
                                "com.baidu.netdisA.RESULT_FAILED");
                    }
                    int errno = 0;
                    // Without a per-file list the top-level error code is used, which is 0 when
                    // absent. With a list, only the first entry decides the message.
                    if (infoResponses == null) {
                        errno = resultData.getInt("com.baidu.netdisA.ERROR");
                    } else { // 有单个文件的errno
                        InfoResponse infoResponse = infoResponses.get(0);
                        errno = infoResponse.errno;
                    }
                    handleErrorMsg(errno);
                }
            }
        }
    }

    /**
     * 处理错误码
     */
    private void handleErrorMsg(int errno) {
        // -8 and -30 share the "already exists" message. Every other code, including 0, shows the
        // generic failure.
        switch (errno) {
            case -32:
                ToastHelper.showLongToast(R.string.transfer_lack_) ;
                break;
            case -8:
            case -30:
                ToastHelper.showLongToast(R.string.file_already_exist);
                break;
            default:
                ToastHelper.showLongToast(R.string.transfer_fail);
                break;
        }
    }
}
