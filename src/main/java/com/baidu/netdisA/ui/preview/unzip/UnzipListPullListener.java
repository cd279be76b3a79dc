/*
 * Loads the next page of an unzipped listing when the list is pulled up.
 */
package com.baidu.netdisA.ui.preview.unzip;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

class UnzipListPullListener implements PullWidgetListView.IPullListener {
    final UnzipFileListFragment fragment;

    UnzipListPullListener(UnzipFileListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Pulling down triggers no reload.
     */
    public void onPullDown() {
    }

    /**
     * canLoadMore guards against requesting past the end.
     */
    public void onPullUp() {
        if (this.fragment.mListView.canLoadMore()) {
            this.fragment.mListView.setLoadingMore();
            // The page is advanced before the request, and the offset is mPage * 50 with a page
            // size of 50. For example, if mPage was 2, it becomes 3 and entries are requested
            // starting at 150.
            this.fragment.mPage++;
            this.fragment.mCloudUnzipPresenter.listUnzipFiles(this.fragment.mPath, this.fragment.mSubPath, this.fragment, this.fragment.mPage * 50, 50, this.fragment.mProduct, this.fragment.mFsid, this.fragment.mPrimaryId, this.fragment.mUk, this.fragment.mExtra, this.fragment.mPassword);
        }
    }
}
