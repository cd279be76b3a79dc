/*
 * Receives the SubtitleError that SubtitleManager reports for failed downloads and for files
 * without cues.
 */
package com.baidu.cyberplayer.subtitle.utils;

public interface SubtitleErrorCallback {
    void onSubtitleError(SubtitleError subtitleError);
}
