package com.baidu.netdisA.preview.video;

/**
 * SMOOTH selects the source's smooth path instead of the original file or URL.
 */
public enum VideoPlayerConstants$VideoPlayQuality {
    ORIGINAL,
    SMOOTH
}
