package com.baidu.netdisA.base.imageloader;

/**
 * 媒体库视频文件缩略图对应的Uri。
 */
public class VideoThumbnailUri {
    /**
     * 构建Uri。
     * @param id - ID
     */
    public static String videoThumbnailUri(long id) {
        StringBuilder builder = new StringBuilder("thumbnail");
        builder.append("://media/external/videoes/media/?id=");
        builder.append(id);
        builder.append("&category=1");
        return builder.toString();
    }
}
