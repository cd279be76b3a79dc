package com.baidu.pimcontact.contact.net;

import com.baidu.pim.smsmms.net.INetTaskListener;
import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;
import com.baidu.pimcontact.contact.business.worker.exception.SyncCancelException;
import com.baidu.pimcontact.contact.business.worker.exception.SyncHttpException;

/**
 * Keeps the last task a processor sent and its response, and turns a transport failure into a
 * SyncHttpException (a cancel into a SyncCancelException) so that the sync stops.
 */
public class ContactNetTaskListener implements INetTaskListener {

    private NetTask mNetTask;

    private NetTaskResponse mResponse;

    private boolean mClearCursorIfError = false;

    /**
     * A failure of the following requests clears the sync cursor: the server has begun changing
     * its side.
     */
    public void setClearCursorIfError() {
        mClearCursorIfError = true;
    }

    public boolean isClearCursorIfError() {
        return mClearCursorIfError;
    }

    public NetTask getNetTask() {
        return mNetTask;
    }

    public NetTaskResponse getNetTaskResponse() {
        return mResponse;
    }

    @Override
    public void onStart(NetTask netTask) {
        mNetTask = netTask;
        mResponse = null;
    }

    @Override
    public void onSuccess(NetTask netTask, NetTaskResponse response) {
        mNetTask = netTask;
        mResponse = response;
    }

    @Override
    public void onError(NetTask netTask, int errorCode, String errorMsg) {
        mNetTask = netTask;
        SyncHttpException exception = new SyncHttpException();
        exception.errorCode = errorCode;
        exception.errorMessage = errorMsg;
        if (mClearCursorIfError) {
            exception.setClearCursor();
        }
        throw exception;
    }

    @Override
    public void onCancel(NetTask netTask, String message) {
        mNetTask = netTask;
        SyncCancelException exception = new SyncCancelException(message);
        if (mClearCursorIfError) {
            exception.setClearCursor();
        }
        throw exception;
    }
}
