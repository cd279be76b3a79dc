/*
 * Signals a sync stopped by the user; as a ContactSyncException it also carries the clear-cursor
 * flag.
 */
package com.baidu.pimcontact.contact.business.worker.exception;

/**
 * The user canceled the sync.
 */
public class SyncCancelException extends ContactSyncException {

    private static final long serialVersionUID = 1L;

    public SyncCancelException(String message) {
        super(message);
    }
}
