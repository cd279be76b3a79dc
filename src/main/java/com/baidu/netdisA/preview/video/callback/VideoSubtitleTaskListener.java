/*
 * Receives the result of a subtitle task as a list of SubtitleInfo plus an int value passed
 * alongside it.
 */
package com.baidu.netdisA.preview.video.callback;

import com.baidu.netdisA.preview.video.model.SubtitleInfo;

import java.util.ArrayList;

public interface VideoSubtitleTaskListener {
    public void revertSubtitleList(ArrayList<SubtitleInfo> subtitleList, int subtileSucc);
}
