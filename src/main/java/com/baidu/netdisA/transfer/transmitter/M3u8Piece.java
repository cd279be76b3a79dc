package com.baidu.netdisA.transfer.transmitter;

/**
 * One #EXTINF entry of a smooth video playlist: its lines as received and the byte range of the
 * file it names.
 */
public class M3u8Piece {

    /**
     * The #EXTINF line.
     */
    public String rawLine;

    public int durationSeconds;

    /**
     * 1-based number of the piece inside its block.
     */
    public int sequence;

    /**
     * The #EXT-X-BYTERANGE line, null if the piece has none.
     */
    public String byteRangeLine;

    public long rangeStart;

    public long rangeEnd;

    /**
     * The URL line the piece is downloaded from and its len parameter.
     */
    public String urlLine;

    public long contentLength;

    /**
     * 0 while the piece still has to be downloaded.
     */
    public int downloadState;
}
