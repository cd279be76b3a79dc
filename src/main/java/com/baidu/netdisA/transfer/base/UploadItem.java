package com.baidu.netdisA.transfer.base;

/**
 * One local file to upload and the server path it goes to.
 */
public class UploadItem {

    private final String localPath;

    private final String serverPath;

    /**
     * The upload task type (type column) and whether a cloud file of the same name is replaced.
     */
    private final int type;

    private final boolean overwrite;

    public UploadItem(String localPath, String serverPath) {
        this(localPath, serverPath, 0, false);
    }

    public UploadItem(String localPath, String serverPath, int type, boolean overwrite) {
        this.localPath = localPath;
        this.serverPath = serverPath;
        this.type = type;
        this.overwrite = overwrite;
    }

    public int getType() {
        return type;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getServerPath() {
        return serverPath;
    }
}
