/*
 * Handles the reply to the category-list request sent by
 * SharePeopleFileListFragment.loadObjectListFromServer, then switches the fragment between its
 * list and its empty view. It reads and writes the fragment's package-private fields directly.
 * isLoadServerData is cleared once a reply is handled. isLoadLocalData is cleared on an error
 * result, or on result code 1 when RESULT is 0. The empty view is shown only when the adapter has
 * no rows and no local loader delivery is still pending; onLoadFinished makes the matching check
 * from the other side.
 */
package com.baidu.netdisA.ui.cloudp2p;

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

class GetCategoryListResultReceiver extends WeakRefResultReceiver<SharePeopleFileListFragment> {
    GetCategoryListResultReceiver(SharePeopleFileListFragment fragment, Handler handler) {
        super(fragment, handler);
    }

    @Override
    protected void onResult(@NonNull SharePeopleFileListFragment fragment, int resultCode, Bundle resultData) {
        // fragment可能在Service中其它操作执行的上下文中，此时Activity可能已经退出
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }

        switch (resultCode) {
            case 1:
                // Only a RESULT of 0 clears isLoadLocalData. Any other value leaves it set, so the
                // empty view stays hidden below until onLoadFinished runs.
                final int direction = resultData.getInt("com.baidu.netdisA.RESULT");
                if (direction == 0) {
                    fragment.isLoadLocalData = false;
                }
                break;
            case 2:
                // When handleNetworkError returns true, none of the toasts below are shown. Either
                // way, isLoadLocalData is cleared after this block.
                if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        final int error = resultData.getInt("com.baidu.netdisA.ERROR");
                        final RemoteExceptionInfo errorInfo
                                = resultData
                                .getParcelable("com.baidu.netdisA.ERROR_INFO");
                        // Returning here skips the view switch below, so the refresh header and
                        // isLoadServerData are reset first.
                        if (new AccountErrorHandler().handleErrorCode(fragment.getActivity(), error)
                                || new AccountErrorHandler().handleRemoteException(fragment.getActivity(), errorInfo)) {
                            fragment.mObjectListListView.onRefreshComplete(false);
                            fragment.isLoadServerData = false;
                            return;
                        }
                        // Maps the error code to a message resource, passing exception_load_data
                        // as the default.
                        int errorRes = CloudP2pServiceLauncher.getTransferErrorRes(error,
                                R.string.exception_load_data);
                        fragment.getContext();
                        ToastHelper.setAndShowLongToast(errorRes);
                    } else {
                        fragment.getContext();
                        ToastHelper.showToast(R.string.exception_load_data);
                    }

                }
                // After an error no local reload is awaited, so an empty adapter leads straight to
                // the empty view below.
                fragment.isLoadLocalData = false;
                break;
            default:
                break;
        }
        fragment.mObjectListListView.onRefreshComplete(false);
        // Example: a failed request with zero rows shows the empty view with a retry listener.
        // Result code 1 with a RESULT of 1 and zero rows keeps the list visible, because
        // isLoadLocalData is still true.
        if (fragment.mAdapter.isEmpty() && !fragment.isLoadLocalData) {
            fragment.mObjectListListView.setVisibility(View.GONE);
            fragment.mObjectListListView.setIsRefreshable(false);
            fragment.mBodyEmptyView.setVisibility(View.VISIBLE);
            fragment.mBodyEmptyView.setRefreshVisibility(View.VISIBLE);
            fragment.mBodyEmptyView.setRefreshListener(new SharePeopleFileListReceiverClickListener(this, fragment));
            fragment.mBodyEmptyView.setEmptyText(R.string.empty_text_share_people_file);
        } else {
            fragment.mObjectListListView.setVisibility(View.VISIBLE);
            fragment.mObjectListListView.setIsRefreshable(true);
            fragment.mBodyEmptyView.setVisibility(View.GONE);
            fragment.mBodyEmptyView.setRefreshVisibility(View.GONE);
        }
        // Clearing this last lets loadObjectListFromServer send a new request.
        fragment.isLoadServerData = false;
    }
}
