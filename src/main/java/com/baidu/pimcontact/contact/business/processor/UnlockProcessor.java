/*
 * Closes a server sync session by sending a blocking "syncfinish" request. setData supplies an
 * error flag and a clear-cursor flag, start calls process, and end evaluates the response. On
 * success end clears the stored task id and saves the returned cursor unless told not to. getData
 * reports the error flag.
 */
package com.baidu.pimcontact.contact.business.processor;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pimcontact.contact.bean.SyncFinish;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.SyncFinishNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

public class UnlockProcessor extends BaseProcessor {
	private static final String TAG = "UnlockProcessor";
	private ContactNetTaskListener mListener;
	/**
	 * Taken from the first setData element; it forces a false result in end and is what getData
	 * returns.
	 */
	private boolean mIsError = false;
	/**
	 * Set only when the second element is Boolean true; setData never resets it to false.
	 */
	private boolean mClearCursor = false;

	public UnlockProcessor() {
		mListener = new ContactNetTaskListener();
	}
	
	/**
	 * The three known commands map to 8, 16 and 24; other commands set no progress.
	 */
	private void setProgress() {
		String command = PimUtil.getCommand();
		if("contacts".equals(command)) {
			
			ContactSyncManager.getInstance().setTaskProgress(8);
		} else if("contactgroup".equals(command)) {
			
			ContactSyncManager.getInstance().setTaskProgress(16);
		} else if("contactmember".equals(command)) {
			
			ContactSyncManager.getInstance().setTaskProgress(24);
		}
	}

	@Override
	public void end() {

		super.end();
		boolean result = false;
		if (null != this.mListener) {
			SyncFinishNetTask task = (SyncFinishNetTask) this.mListener
					.getNetTask();
			SyncFinish sync = task.getSyncFinish();
			result = PimUtil.getResult(this.mListener.getNetTaskResponse(),
					sync, true);
			setProgress();
			if(result){
				PimUtil.clearTaskId();
			}
			// On success with mClearCursor true, the task id is cleared but the cursor is not
			// saved.
			if (result && !mClearCursor) {
				PimUtil.saveCursor(sync.cursor);
			}
		}

		// Applied after persistence: if mIsError is true and the response is good, the task id is
		// cleared and the cursor saved, yet the result is false.
		if(mIsError)
			result = false;
		setResult(result);
	}

	public Object[] getData() {
		return new Object[] { mIsError };
	}

	@Override
	public void process() {
		super.process();
		ServiceLocator.getInstance().get(IConfig.class);
		String command = PimUtil.getCommand();
		SyncFinishNetTask task = new SyncFinishNetTask(command,
				"syncfinish", null);
		NetTaskClient.getInstance().sendSyncNetTask(task, this.mListener);
	}

	@Override
	public void setData(Object... data) {
		super.setData(data);
		if(data != null) {
			// A non-null array must have at least one element, because data[0] is read without a
			// length check.
			if(data[0] instanceof Boolean) {
				mIsError = (Boolean)data[0];
			}
			
			if(data.length > 1) {
				if((data[1] instanceof Boolean)
						&& (Boolean)data[1]) {
					mClearCursor = true;
				}
			}
		}
	}

	@Override
	public void start() {
		super.start();
		process();
	}
}
