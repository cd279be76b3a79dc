/*
 * Size categories passed to ThumbnailUrlHelper to choose a thumbnail URL and decode size.
 */
package com.baidu.netdisA.base.imageloader;

public enum ThumbnailSizeType {
    // 列表
    LIST_THUMBNAIL_SIZE,

    // 网格
    GRID_THUMBNAIL_SIZE,

    // 全屏缩略图
    FULL_SCREEN_THUMBNAIL_SIZE,

    // 对话中的缩略图
    CONVERSATION_THUMBNAIL_SIZE
}
