package com.baidu.netdisA.stats.upload.compress;

/**
 * Turns a stats payload into the bytes that are uploaded.
 */
public interface ICompress {
    byte[] compress(String data);
}
