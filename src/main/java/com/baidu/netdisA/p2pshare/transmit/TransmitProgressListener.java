/*
 * Single-method callback that receives transfer progress as a long.
 */
package com.baidu.netdisA.p2pshare.transmit;

public interface TransmitProgressListener {
    void onProgress(long progress);
}
