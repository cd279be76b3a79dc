package com.baidu.netdisA.transfer.transmitter.locate;

/**
 * One download address the locatedownload call gave for a file; lower rank is tried first.
 */
public class LocateDownloadUrls {

    public String url;

    public int rank;

    public LocateDownloadUrls() {
    }

    public LocateDownloadUrls(String url, int rank) {
        this.url = url;
        this.rank = rank;
    }

    @Override
    public String toString() {
        return "LocateDownloadUrls [url=" + url + ", rank=" + rank + "]";
    }
}
