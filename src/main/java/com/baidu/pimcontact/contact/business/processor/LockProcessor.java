/*
 * Opens a server sync session for one command by sending a blocking "syncstart" request. setData
 * checks the command, start saves it through PimUtil and then calls process, and end reads the
 * response from the shared listener. On success end persists the returned task id and time. end
 * must run after start, because it casts whatever task the listener last recorded.
 */
package com.baidu.pimcontact.contact.business.processor;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.SyncStart;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.SyncStartNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

public class LockProcessor extends BaseProcessor {
	private static final String TAG = "LockProcessor";
	/**
	 * Receives the net task and response from sendSyncNetTask; end reads both back.
	 */
	private ContactNetTaskListener mListener;
	/**
	 * Stays null if setData gets an unrecognized command, and start saves whatever this holds.
	 */
	private String mCommand = null;

	public LockProcessor() {
		mListener = new ContactNetTaskListener();
	}
	
	private void setProgress() {

		ServiceLocator.getInstance().get(IConfig.class);
		String command = PimUtil.getCommand();
		// Each of the three known commands gets its own progress value (1, 9, 17); any other
		// command leaves progress untouched.
		if("contacts".equals(command)) {
			
			ContactSyncManager.getInstance().setTaskProgress(1);
		} else if("contactgroup".equals(command)) {
			
			ContactSyncManager.getInstance().setTaskProgress(9);
		} else if("contactmember".equals(command)) {
			
			ContactSyncManager.getInstance().setTaskProgress(17);
		}
	}

	@Override
	public void end() {
		BaiduLogUtil.i(TAG, getClass().getSimpleName() + " end");
		SyncStartNetTask task = (SyncStartNetTask) this.mListener.getNetTask();
		SyncStart sync = task.getSyncStart();
		boolean result = PimUtil.getResult(this.mListener.getNetTaskResponse(),
				sync, true);
		// Progress advances whether or not the request succeeded.
		setProgress();
		
		if (result) {
			PimUtil.saveTaskId(sync.taskId);
			// The same task id is stored a second time under the "task_id_for_repeated" key.
			PimUtil.saveToSp("task_id_for_repeated", sync.taskId);
			PimUtil.saveToSp("sync_time", sync.time);
		}
		setResult(result);
	}

	@Override
	public void process() {
		super.process();
		ServiceLocator.getInstance().get(IConfig.class);
		String command = PimUtil.getCommand();
		
		SyncStartNetTask task = new SyncStartNetTask(command,
				"syncstart", null);
		NetTaskClient.getInstance().sendSyncNetTask(task, this.mListener);
	}

	@Override
	public void setData(Object... data) {
		if(data != null) {
			// When non-null, the array must have at least one element; values other than the three
			// command names are logged and ignored.
			if (!"contacts".equals(data[0]) && !"contactgroup".equals(data[0])
					&& !"contactmember".equals(data[0])) {
				BaiduLogUtil.e(TAG, " invalidated command:" + data[0]);
			} else {
				this.mCommand = (String) data[0];
			}
		}
			
	}

	@Override
	public void start() {
		super.start();
		// The command is saved before process runs, and process reads the current command back
		// through PimUtil.getCommand.
		PimUtil.saveCommand(this.mCommand);
		this.process();
	}
}
