package com.baidu.cyberplayer.utils;

import com.baidu.cyberplayer.subtitle.utils.SubtitleResult;

/**
 * Receives the outcome of one SubtitleDownloader task: the saved path, or an error.
 */
public interface SubtitleDownloaderListener {
    void onResult(SubtitleResult<String> result);
}
