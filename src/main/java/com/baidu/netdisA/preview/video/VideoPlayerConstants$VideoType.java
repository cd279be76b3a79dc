package com.baidu.netdisA.preview.video;

/**
 * TYPE_UNKNOW is what VideoController reports when play info is null.
 */
public enum VideoPlayerConstants$VideoType {
    TYPE_UNKNOW,
    TYPE_NORMAL,
    TYPE_CLOUDP2P,
    TYPE_FEED
}
