/*
 * Handles the reply to the file-list request that MboxSingleFileFragment.loadDataListFromServer
 * sends in detail mode. Success dismisses the loading dialog. Failure goes through a chain: a
 * network error, then the account error code, then the error info, then error code 2131, then a
 * mapped toast. Unless a branch returns early, the method ends by showing the file group and
 * starting loader 0 with the fragment as callbacks. The fragment's onLoadFinished then fills the
 * views from local storage, both after success and after a handled failure.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

class ListResultReceiver extends WeakRefResultReceiver<MboxSingleFileFragment> {

    ListResultReceiver(MboxSingleFileFragment ref, Handler handler) {
        super(ref, handler);
    }

    @Override
    protected void onResult(@NonNull MboxSingleFileFragment ref, int resultCode,
                            Bundle resultData) {

        // A fragment that is being destroyed gets no view updates and no loader start.
        if (ref == null || ref.isDestroying()) {
            return;
        }

        switch (resultCode) {
            case 1:
                ref.cancleLoading();
                break;

            case 2:
                // A true result means the network error was already dealt with, so only the
                // loading dialog is cancelled before the loader starts.
                if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    if (resultData.containsKey(
                            "com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt(
                                "com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo errorInfo = resultData.
                                getParcelable("com.baidu.netdisA.ERROR_INFO");
                        // A true result from either account handler ends the method here. The
                        // loading dialog stays open and the loader is not started.
                        if (new AccountErrorHandler().handleErrorCode(ref.getActivity(),
                                errorCode)) {
                            return;
                        }
                        if (new AccountErrorHandler().handleErrorInfo(ref.getActivity(),
                                errorInfo)) {
                            return;
                        }

                        // For code 2131 the detail screen switches to its empty view and the
                        // method returns after dismissing loading, so the loader is never started.
                        if (errorCode == 2131) {
                            if (ref.mFromType == MboxSingleFileFragment.FROM_TYPE_DETAIL) {
                                // The cast holds only because FROM_TYPE_DETAIL fragments are
                                // hosted by MboxMsgFileDetailActivity.
                                MboxMsgFileDetailActivity activity = (MboxMsgFileDetailActivity) ref.getActivity();
                                activity.showEmptyView();
                            }
                            ref.cancleLoading();
                            return;
                        } else {
                            // Maps the server error code to a message resource and falls back to
                            // the friend-list error string.
                            int errorResource = CloudP2pServiceLauncher
                                    .getTransferErrorRes(errorCode,
                                            R.string.cloudp2p_friend_list_error);
                            Context ctx = ref.getContext();
                            ToastHelper.showToast(errorResource);
                        }
                    } else {
                        Context cxt = ref.getContext();
                        ToastHelper.showToast(R.string.cloudp2p_friend_list_error);
                    }
                }
                ref.cancleLoading();
                break;
            default:
                break;
        }

        // Reached on success, on unknown result codes and on every failure path that did not
        // return, so the file data is read from the local provider in each of those cases.
        ref.mHoleView.setVisibility(View.VISIBLE);
        ref.getLoaderManager().initLoader(0, null, ref);
    }
}
