package com.baidu.netdisA.transfer.transmitter;

/**
 * The file name and range parameter of one URL line of a smooth video playlist; together they
 * fingerprint the playlist.
 */
public class ByteRangeUrl {

    public final String fileName;

    public final String range;

    public ByteRangeUrl(String fileName, String range) {
        this.fileName = fileName;
        this.range = range;
    }
}
