package com.baidu.netdisA.preview.video;

/**
 * Declaration order fixes ordinal(), so insert new constants only at the end.
 */
public enum VideoPlayerConstants$VideoPluginStatus {
    IGNORE,
    DOWNLOADING,
    UPGRADING,
    TO_DOWNLOAD,
    TO_UPGRAD,
    INSTALLED,
    UNINSTALLED
}
