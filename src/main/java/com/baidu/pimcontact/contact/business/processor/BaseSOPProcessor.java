package com.baidu.pimcontact.contact.business.processor;

/**
 * A step that fetches the server's changes page by page and writes them into the phone. The
 * phone's data changes from its start, so a failure then clears the sync cursor.
 */
public abstract class BaseSOPProcessor extends BaseProcessor {

    @Override
    public void start() {
        setClearCursor();
        super.start();
    }

    /**
     * The server's changes are applied whatever was read, so the sync goes on.
     */
    @Override
    public void end() {
        super.end();
        setResult(true);
    }
}
