package com.baidu.pimcontact.contact.business.worker.exception;

/**
 * Writing the server's changes into the phone's contacts failed.
 */
public class SyncWriteDBException extends ContactSyncException {

    private static final long serialVersionUID = 1L;

    public int errorCode;

    public SyncWriteDBException() {
        super("write db error");
    }
}
