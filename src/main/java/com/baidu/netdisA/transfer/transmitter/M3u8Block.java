package com.baidu.netdisA.transfer.transmitter;

import java.util.ArrayList;

/**
 * One part of a smooth video playlist between two #EXT-X-DISCONTINUITY tags; its pieces are
 * written into one local .ts file.
 */
public class M3u8Block {

    /**
     * 1-based number of the block in the playlist.
     */
    public int index;

    /**
     * Name and full path of the local file the block's pieces are written to.
     */
    public String fileName;

    public String filePath;

    /**
     * The #EXT-X-DISCONTINUITY line that opened the block.
     */
    public String tagLine;

    public final ArrayList<M3u8Piece> pieces = new ArrayList<M3u8Piece>();

    /**
     * Sum of the pieces' lengths and durations (seconds), filled in when the video size is counted.
     */
    public long size;

    public int duration;
}
