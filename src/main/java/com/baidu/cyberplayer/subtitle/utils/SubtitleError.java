package com.baidu.cyberplayer.subtitle.utils;

/**
 * Error of a subtitle download or parse: 30xx from the download, 5000 when the file holds no
 * subtitle that can be shown.
 */
public class SubtitleError {
    public int errorCode;
    public String errorMsg;

    public SubtitleError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
