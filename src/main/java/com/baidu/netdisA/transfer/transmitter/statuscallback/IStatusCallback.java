/*
 * Contract a transmitter uses to report a transfer's progress, status changes and completion.
 */
package com.baidu.netdisA.transfer.transmitter.statuscallback;

public interface IStatusCallback {
    int updateProgress(long offset, long rate);

    void onStatusChanged(int status);

    void onComplete(String url);
}
