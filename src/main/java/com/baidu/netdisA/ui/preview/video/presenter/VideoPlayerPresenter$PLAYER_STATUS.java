package com.baidu.netdisA.ui.preview.video.presenter;

/**
 * Player lifecycle. This presenter assigns IDLE and PREPARED; PREPARING is unused here.
 */
enum VideoPlayerPresenter$PLAYER_STATUS {
    PLAYER_IDLE,
    PLAYER_PREPARING,
    PLAYER_PREPARED
}
