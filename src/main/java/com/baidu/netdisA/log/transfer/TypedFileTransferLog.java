/*
 * FileTransferLog whose download_type comes from the DownloadType given at construction instead of
 * the fixed Normal value; InstantSpeedReporter needs this subtype.
 */
package com.baidu.netdisA.log.transfer;

public class TypedFileTransferLog extends FileTransferLog {
    private final TransferFieldKey.FileTypeKey.DownloadType downloadType;

    public TypedFileTransferLog(String clientKey, TransferFieldKey.FileTypeKey.DownloadType downloadType) {
        super(clientKey);
        this.downloadType = downloadType;
    }

    @Override
    public int getDownloadType() {
        // A null downloadType makes this throw NullPointerException.
        return downloadType.getValue();
    }
}
