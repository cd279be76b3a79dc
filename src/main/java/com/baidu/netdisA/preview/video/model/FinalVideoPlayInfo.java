/*
 * Holds what is decided for one playback: URL, title, subtitle path, online flag, quality, last
 * position, chosen subtitle, local, source and smooth paths, md5 and duration. It is a plain
 * mutable holder: every setter stores its argument as given, with no checks, and no field is
 * derived from another.
 */
package com.baidu.netdisA.preview.video.model;

import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;

/**
 *  最终要播放的视频信息
 */
public class FinalVideoPlayInfo {
    private String url;
    private String title;
    private String subtitlePath;

    // 是否是在线
    private boolean isOnline = false;

    /**
     * getQuality returns ORIGINAL until setQuality is called.
     */
    private VideoPlayQuality quality = VideoPlayQuality.ORIGINAL;
    /**
     * getLastPosition returns 0 until setLastPosition stores another value.
     */
    private int lastPosition = 0;
    private SubtitleLocalInfo lastSubtitle;
    private String localPath;
    private String sourcePath;
    private String md5;
    private String smoothPath;
    /**
     * Has no initializer, so getDuration gives 0 until setDuration is called.
     */
    private int duration;

    public String getUrl() {
        return url;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setQuality(VideoPlayQuality quality) {
        this.quality = quality;
    }

    public void setLastSubtitle(SubtitleLocalInfo lastSubtitle) {
        this.lastSubtitle = lastSubtitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getTitle() {
        return title;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VideoPlayQuality getQuality() {
        return quality;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public SubtitleLocalInfo getLastSubtitle() {
        return lastSubtitle;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * Reads the isOnline field, which stays false until setOnline(true) is called.
     */
    public boolean isOnline() {
        return isOnline;
    }

    public String getMd5() {
        return md5;
    }

    public void setSmoothPath(String smoothPath) {
        this.smoothPath = smoothPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public int getDuration() {
        return duration;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getSmoothPath() {
        return smoothPath;
    }

    @Override
    public String toString() {
        // Only url, title, online flag, quality, last position, subtitle and md5 are printed, and
        // the paths and duration are left out. A null subtitle prints as null, while a set one is
        // printed with the toString it inherits from SubtitleInfo.
        return "[FinalVideoPlayInfo] " +
                "  url:" + getUrl() + "   title:" + getTitle() +
                "   isOnline:" + isOnline() + "   quality:" + getQuality() +
                "   lastPosition:" + getLastPosition() + "   lastSubtitle:" + getLastSubtitle() +
                "   md5:" + getMd5();
    }
}
