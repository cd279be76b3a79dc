package com.baidu.cyberplayer.subtitle.utils;

/**
 * Told when a subtitle download ends; message is the saved path on success, else the reason.
 */
public interface DownFinishCallback {
    void onDownFinished(boolean isSuccess, String message);
}
