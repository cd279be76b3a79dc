package com.baidu.netdisA.ui.personalpage.feeddetail;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationList;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Holds the fragment weakly, so a result that arrives after the fragment is gone is dropped.
 */
class AlbumOperationListFragment$AlbumOperationRecordReceiver extends WeakRefResultReceiver<AlbumOperationListFragment> {
    private boolean mIsGetMore;
    private static final String TAG = "FeedDetailListFragment.AlbumListResultReceiver";

    public AlbumOperationListFragment$AlbumOperationRecordReceiver(AlbumOperationListFragment ref, boolean isMore, Handler handler) {
        super(ref, handler);
        // Decides whether a successful page is appended or a full reload goes through the loader.
        mIsGetMore = isMore;
    }

    protected void onResult(@NonNull AlbumOperationListFragment ref, int resultCode, Bundle resultData) {
        if (ref == null) {
            return;
        }
        final FragmentActivity activity = ref.getActivity();
        // A finished or detached host makes the fragment views unsafe to touch, so the result is
        // ignored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ref.mEmptyAlbum.setVisibility(View.GONE);
        // 1 is the success code.
        if (resultCode == 1) {
            ref.mExpandListView.onRefreshComplete(true);
            AlbumOperationList albumOperationList = (AlbumOperationList) resultData.getParcelable("com.baidu.netdisA.RESULT");
            // Only the latest page is kept here. Earlier pages survive only as holders already
            // built.
            ref.mAlbumOperationRecords = albumOperationList.logList;
            if (albumOperationList.logList != null) {
                ref.mCurrentNum = ref.mCurrentNum + albumOperationList.logList.size();
                // A page shorter than 15 ends paging and hides the footer. With 15 loaded and 7
                // returned, mCurrentNum becomes 22 and the footer is hidden.
                if (albumOperationList.logList.size() < 15) {
                    ref.mFooterView.showFooterRefreshMore();
                    ref.mFooterView.setVisibility(View.GONE);
                } else {
                    ref.mFooterView.showFooterRefreshMore();
                    ref.mFooterView.setVisibility(View.VISIBLE);
                }
            }
            if (!mIsGetMore) {
                ref.isRefresh = false;
                // For an existing loader, initLoader re-delivers its last cursor, so
                // onLoadFinished rebuilds the groups with the new records.
                ref.getLoaderManager().initLoader(1, null, ref);
            } else {
                // A null cursor means the appended page gets no header group.
                ref.mAlbumDetailInfos.addAll(ref.switchCursor2AlbumDetail(null, ref.mAlbumOperationRecords));
                ref.mAdapter.setAlbumOperationDetail(ref.mAlbumDetailInfos);
            }
        } else {
            if (mIsGetMore) {
                // After a failed load-more, the footer stays visible so the user can try again.
                ref.mFooterView.showFooterRefreshMore();
                ref.mFooterView.setVisibility(View.VISIBLE);
            } else {
                ref.mExpandListView.onRefreshComplete(false);
                // A failed refresh still starts the loader, so cached cursor data is shown.
                ref.getLoaderManager().initLoader(1, null, ref);
            }
            if (PersonalPageService.isAlbumNotFound(resultData)) {
                ToastHelper.showToast(R.string.personal_page_cannot_find_album);
                return;
            }
            RemoteExceptionInfo errorInfo = (RemoteExceptionInfo) resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
            AccountErrorHandler errorHandler = new AccountErrorHandler();
            // Account errors take precedence. A generic failure toast appears only for a non-zero
            // error code.
            boolean handled = errorHandler.handleError(activity, errorInfo);
            if (!handled) {
                int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                if (errorCode != 0) {
                    ToastHelper.showToast(R.string.personal_page_get_feedlist_failure);
                    return;
                }
                return;
            }
            return;
        }
    }

}
