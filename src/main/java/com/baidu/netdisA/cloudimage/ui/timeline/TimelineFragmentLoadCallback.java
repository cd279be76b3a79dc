package com.baidu.netdisA.cloudimage.ui.timeline;

import android.support.v4.content.Loader;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

class TimelineFragmentLoadCallback implements TimelineLoadCallback {
    final TimelineFragment fragment;

    TimelineFragmentLoadCallback(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFailed() {
        // Until a first cloud image diff has succeeded the loading state is still up, so end it
        // with a count of 0.
        if (!PersonalConfigStore.getInstance().getBoolean("has_diffed_cloud_image_success")) {
            fragment.stopLoading(0);
        }
        fragment.mListView.onRefreshComplete(false);
        ToastHelper.showLongToast(R.string.sync_failed_diff);
    }

    @Override
    public void onRemoteError(RemoteExceptionInfo remoteExceptionInfo) {
        if (!PersonalConfigStore.getInstance().getBoolean("has_diffed_cloud_image_success")) {
            fragment.stopLoading(0);
        }
        fragment.mListView.onRefreshComplete(false);
        AccountErrorHandler accountErrorHandler = new AccountErrorHandler();
        // AccountErrorHandler gets the error first; the generic failure toast appears only when it
        // declines.
        if (!accountErrorHandler.handle(fragment.getActivity(), remoteExceptionInfo)) {
            ToastHelper.showLongToast(R.string.sync_failed_diff);
        }
    }

    @Override
    public void onLoadSuccess() {
        // Success ends the pull refresh. While the list is still hidden, the timeline loader reads
        // again: in multiple choice it follows no changes, and it may have read the diff's photos
        // before the diff was marked done, which the loader callbacks wait for to end loading.
        fragment.mListView.onRefreshComplete(true);
        // The diff stores the prepare status 2 once it has the photos: the not-ready block goes.
        fragment.onGetDataStatus(PersonalConfigStore.getInstance().getInt("cloud_image_prepare_status", 0), false);
        if (fragment.isAdded() && fragment.mListView.getVisibility() != View.VISIBLE) {
            Loader<?> timeline = fragment.getLoaderManager().getLoader(1);
            if (timeline != null) {
                timeline.onContentChanged();
            }
        }
    }
}
