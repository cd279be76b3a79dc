package com.baidu.netdisA.preview.video;

/**
 * Declaration order fixes ordinal(), so insert new constants only at the end.
 */
public enum VideoPlayerConstants$VideoInfoError {
    UNKNOW_ERROR,
    UN_LOGIN,
    NO_SERVER_PATH,
    NO_NETWORK,
    GET_ONLINE_PLAY_INFO_ERROR,
    GET_VIDEO_TITLE_ERROR
}
