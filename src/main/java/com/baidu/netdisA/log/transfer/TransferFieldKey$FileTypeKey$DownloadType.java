package com.baidu.netdisA.log.transfer;

/**
 * getValue is written as download_type in both the file log and the instant speed log: 1, 2 or 3.
 */
public enum TransferFieldKey$FileTypeKey$DownloadType {
    Normal(1),
    SmoothDownload(2),
    P2PDownload(3);
    private int value;

    TransferFieldKey$FileTypeKey$DownloadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
