package com.baidu.netdisA.ui.preview.video.source;

/**
 * 视频操作类型
 */

public enum IVideoOperation$VideoOperationType {
    /**
     * 分享
     */
    SHARE,
    /**
     * 删除
     */
    DELETE,
    /**
     * 投放到设备
     */
    DLNA,
    /**
     * 转存
     */
    SAVE,
    /**
     * 下载
     */
    DOWNLOAD;
}
