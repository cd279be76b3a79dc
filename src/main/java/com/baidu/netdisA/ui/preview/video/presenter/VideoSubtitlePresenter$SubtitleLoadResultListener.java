package com.baidu.netdisA.ui.preview.video.presenter;

/**
 * Told whether the requested subtitle loaded or failed.
 */
public interface VideoSubtitlePresenter$SubtitleLoadResultListener {
        void onLoadResult(boolean success);
    }
