package com.baidu.pimcontact.contact.business.worker.exception;

/**
 * Stops a contact sync. When the failure happened after the server began changing its side, the
 * sync cursor is cleared so that the next sync starts from scratch.
 */
public class ContactSyncException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private boolean mClearCursor = false;

    public ContactSyncException() {
        super();
    }

    public ContactSyncException(String message) {
        super(message);
    }

    public void setClearCursor() {
        mClearCursor = true;
    }

    public boolean isClearCursor() {
        return mClearCursor;
    }
}
