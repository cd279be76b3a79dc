/*
 * Turns a Throwable handed in through setData into a pass/fail result for the sync chain. start
 * only logs the exception, with extra detail for HTTP and cancel exceptions, and end decides the
 * result. getData reports a constant true plus the negation of that result.
 */
package com.baidu.pimcontact.contact.business.processor;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.business.worker.exception.ContactSyncException;
import com.baidu.pimcontact.contact.business.worker.exception.SyncCancelException;
import com.baidu.pimcontact.contact.business.worker.exception.SyncHttpException;

public class ErrorProcessor extends BaseProcessor {

	private static final String TAG = "ErrorProcessor";
	/**
	 * Stays null unless setData receives a Throwable as its first element, and null is treated as
	 * success in end.
	 */
	private Throwable mException;

	@Override
	public void end() {
		super.end();
		
		if(mException == null) {
			setResult(true);
		} else {
			// A ContactSyncException passes unless it asks for the cursor to be cleared; any other
			// throwable fails.
			if (mException instanceof ContactSyncException) {
				if(((ContactSyncException)mException).isClearCursor())
					setResult(false);
				else
					setResult(true);
			} else {
				setResult(false);
			}
		}
	}

	public Object[] getData() {
		// For a plain RuntimeException the result is false, so this returns {true, true}.
		return new Object[] { true, !getResult() };
	}

	@Override
	public void setData(Object... data) {
		// Empty or non-Throwable input leaves any earlier exception in place.
		if(data != null && data.length != 0 && data[0] instanceof Throwable) {
			mException = (Throwable)data[0];
		}
	}

	@Override
	public void start() {
		super.start();
		if(mException == null) {
			BaiduLogUtil.i(TAG, "exception is null"); 
		} else {
			BaiduLogUtil.i(TAG, mException.getMessage());
			if (mException instanceof SyncHttpException) {
				SyncHttpException exp = (SyncHttpException)mException;
				BaiduLogUtil.i(TAG, "error code:" + exp.errorCode + " error message:" + exp.errorMessage + " http code:" + exp.httpCode);
				BaiduLogUtil.w(TAG, mException.getMessage());
			}
			if (mException instanceof SyncCancelException) {
				BaiduLogUtil.w(TAG, mException.getMessage());
			}
		}
	}
}
