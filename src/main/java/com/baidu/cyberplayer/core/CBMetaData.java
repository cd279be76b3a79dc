/*
 * Bundles fifteen values fixed by the constructor with three that are filled in afterwards: the
 * extension, the long name and an optional thumbnail bitmap. Each getter returns the value as
 * stored, with no conversion or checks.
 */
package com.baidu.cyberplayer.core;

import android.graphics.Bitmap;

/**
 * Media information the native core reads from a file or stream (nativeGetMetaData,
 * nativeGetMediaInfo), and a thumbnail when one was asked for.
 */
public class CBMetaData {
    /**
     * These fifteen fields are final and set only in the constructor. Values are kept exactly as
     * passed, with no range checks.
     */
    private final int width;
    private final int height;
    private final int durationUs;
    private final int fileSizeKb;
    private final int totBitRateKb;
    private final int vBitRateKb;
    private final int aBitRateKb;
    private final int sampleRate;
    private final float frameRate;
    private final int channels;
    private final int rotation;
    private final int streamCount;
    private final String vcodecName;
    private final String acodecName;
    private final String title;
    /**
     * Null until the matching setter runs. Unlike the fields above, these three may be replaced at
     * any time.
     */
    private String extension;
    private String longName;
    private Bitmap bitmap;

    /**
     * All fifteen arguments are positional and eleven are int, so swapping two of them still
     * compiles. The order here must match every caller.
     */
    public CBMetaData(int width, int height, int durationUs, int fileSizeKb, int totBitRateKb,
            int vBitRateKb, int aBitRateKb, int sampleRate, float frameRate, int channels,
            int rotation, int streamCount, String vcodecName, String acodecName, String title) {
        this.width = width;
        this.height = height;
        this.durationUs = durationUs;
        this.fileSizeKb = fileSizeKb;
        this.totBitRateKb = totBitRateKb;
        this.vBitRateKb = vBitRateKb;
        this.aBitRateKb = aBitRateKb;
        this.sampleRate = sampleRate;
        this.frameRate = frameRate;
        this.channels = channels;
        this.rotation = rotation;
        this.streamCount = streamCount;
        this.vcodecName = vcodecName;
        this.acodecName = acodecName;
        this.title = title;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getDurationUs() { return durationUs; }

    public int getFileSizeKb() { return fileSizeKb; }

    public int getTotBitRateKb() { return totBitRateKb; }

    public int getVBitRateKb() { return vBitRateKb; }

    public int getABitRateKb() { return aBitRateKb; }

    public int getSampleRate() { return sampleRate; }

    public float getFrameRate() { return frameRate; }

    public int getChannels() { return channels; }

    public int getRotation() { return rotation; }

    public int getStreamCount() { return streamCount; }

    public String getVcodecName() { return vcodecName; }

    public String getAcodecName() { return acodecName; }

    public String getTitle() { return title; }

    public String getExtension() { return extension; }

    public void setExtension(String extension) { this.extension = extension; }

    public String getLongName() { return longName; }

    public void setLongName(String longName) { this.longName = longName; }

    public Bitmap getBitmap() { return bitmap; }

    /**
     * Stores the given object itself, so the caller and getBitmap share one Bitmap. Passing null
     * clears the thumbnail.
     */
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
