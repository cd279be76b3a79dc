/*
 * Holds the subtitle directory path under the storage root, plus enums for video error kinds, play
 * quality, plugin state and video source type.
 */
package com.baidu.netdisA.preview.video;

import com.baidu.netdisA.base.storage.config.StoragePaths;

public class VideoPlayerConstants {
    public static final String subtitlePath;

    public VideoPlayerConstants() {
    }

    static {
        // Computed in the static initializer, so it reflects StoragePaths.rootDir as it stands
        // when the class loads.
        subtitlePath = StoragePaths.rootDir + "/Subtitle";
    }

    public enum VideoInfoError {
        UNKNOW_ERROR,
        UN_LOGIN,
        NO_SERVER_PATH,
        NO_NETWORK,
        GET_ONLINE_PLAY_INFO_ERROR,
        GET_VIDEO_TITLE_ERROR
    }

    public enum VideoPlayQuality {
        ORIGINAL,
        SMOOTH
    }

    public enum VideoPluginStatus {
        IGNORE,
        DOWNLOADING,
        UPGRADING,
        TO_DOWNLOAD,
        TO_UPGRAD,
        INSTALLED,
        UNINSTALLED
    }

    public enum VideoType {
        TYPE_UNKNOW,
        TYPE_NORMAL,
        TYPE_CLOUDP2P,
        TYPE_FEED
    }
}
