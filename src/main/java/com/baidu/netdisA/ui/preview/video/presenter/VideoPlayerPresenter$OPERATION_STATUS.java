package com.baidu.netdisA.ui.preview.video.presenter;

/**
 * Reason for the current operation. changeQuality sets MODECHANGE; stop and completion reset it.
 */
public enum VideoPlayerPresenter$OPERATION_STATUS {
    OPERATION_NONE,
    OPERATION_MODECHANGE,
    OPERATION_READRECORDER
}
