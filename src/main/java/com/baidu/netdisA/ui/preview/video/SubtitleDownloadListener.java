/*
 * Keeps the subtitle panel in step with the subtitle download progress that the subtitle presenter
 * reports.
 */
package com.baidu.netdisA.ui.preview.video;

import com.baidu.netdisA.ui.preview.video.presenter.VideoSubtitlePresenter;
import com.baidu.netdisA.ui.preview.video.presenter.VideoSubtitlePresenter.SubtitleDowloadProgressListener;

class SubtitleDownloadListener implements SubtitleDowloadProgressListener {

    final VideoPlayerPanelFragment fragment;

    SubtitleDownloadListener(VideoPlayerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStateChanged(boolean isDownloading) {
        // While a download runs, the item is marked not done and the adjust button is disabled;
        // when it stops, both are restored. In either case the list is then redrawn so its rows
        // show the new state.
        if (isDownloading) {
            fragment.isSubtitleItemDownloadDone = false;
            fragment.setSubtitleAdjustBtnEnable(false);
        } else {
            fragment.isSubtitleItemDownloadDone = true;
            fragment.setSubtitleAdjustBtnEnable(true);
        }
        fragment.mSubtitleListAdapter.notifyDataSetChanged();
    }
}
