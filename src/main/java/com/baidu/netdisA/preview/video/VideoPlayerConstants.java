package com.baidu.netdisA.preview.video;

import com.baidu.netdisA.base.storage.config.StoragePaths;

public class VideoPlayerConstants {
    public static final String subtitlePath;

    public VideoPlayerConstants() {
    }

    static {
        // Computed once at class load from rootDir. Example: "/sdcard/x" gives
        // "/sdcard/x/Subtitle".
        subtitlePath = StoragePaths.rootDir + "/Subtitle";
    }
}
