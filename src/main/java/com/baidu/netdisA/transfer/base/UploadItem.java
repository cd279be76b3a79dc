package com.baidu.netdisA.transfer.base;

/**
 * One local file to upload and the server path it goes to.
 */
public class UploadItem {

    private final String localPath;

    private final String serverPath;

    public UploadItem(String localPath, String serverPath) {
        this.localPath = localPath;
        this.serverPath = serverPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getServerPath() {
        return serverPath;
    }
}
