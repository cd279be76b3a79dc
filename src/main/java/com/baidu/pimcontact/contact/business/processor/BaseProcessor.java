package com.baidu.pimcontact.contact.business.processor;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.business.worker.exception.ContactSyncException;

/**
 * One step of the contact sync. handle() runs start() (which gathers data and sends the step's
 * requests through process()) and then end() (which judges the replies and sets the result). The
 * manager picks the next step by the result and hands it this step's getData().
 */
public abstract class BaseProcessor implements IProcessor {

    private static final String TAG = "BaseProcessor";

    /**
     * Set when an upload of this sync failed in part: the overall digest rewritten at the end is
     * then left empty, so that the next sync compares every item again.
     */
    protected static boolean mClearTotalMd5 = false;

    private boolean mResult = false;

    private boolean mClearCursor = false;

    private Object[] mData;

    public void start() {
        BaiduLogUtil.i(TAG, getClass().getSimpleName() + " start");
    }

    public void process() {
        BaiduLogUtil.i(TAG, getClass().getSimpleName() + " process");
    }

    public void end() {
        BaiduLogUtil.i(TAG, getClass().getSimpleName() + " end");
    }

    /**
     * From here on a failure of this step also clears the sync cursor, because the phone's or the
     * server's data may already have been changed.
     */
    protected void setClearCursor() {
        mClearCursor = true;
    }

    protected void setResult(boolean result) {
        mResult = result;
    }

    @Override
    public boolean getResult() {
        return mResult;
    }

    @Override
    public void handle() {
        try {
            start();
            end();
        } catch (ContactSyncException e) {
            if (mClearCursor) {
                e.setClearCursor();
            }
            throw e;
        } catch (RuntimeException e) {
            if (mClearCursor) {
                ContactSyncException wrapped = new ContactSyncException(String.valueOf(e.getMessage()));
                wrapped.initCause(e);
                wrapped.setClearCursor();
                throw wrapped;
            }
            throw e;
        }
    }

    @Override
    public Object[] getData() {
        return mData;
    }

    @Override
    public void setData(Object... data) {
        mData = data;
    }
}
