package com.baidu.netdisA.ui.preview.video.presenter;

/**
 * Told true when a subtitle fetch starts, false when it ends or is skipped.
 */
public interface VideoSubtitlePresenter$SubtitleDowloadProgressListener {
        void onDownloadStateChanged(boolean isDownloading);
    }
