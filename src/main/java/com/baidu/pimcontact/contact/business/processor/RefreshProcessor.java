/*
 * Sends a SyncRefreshNetTask for the command PimUtil currently holds; start reads that command and
 * then calls process.
 */
package com.baidu.pimcontact.contact.business.processor;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pimcontact.contact.net.task.SyncRefreshNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

public class RefreshProcessor extends BaseProcessor {
	private String mCommand = null;

	public RefreshProcessor() {
	}

	@Override
	public void end() {

	}

	@Override
	public void process() {
		SyncRefreshNetTask task = new SyncRefreshNetTask(this.mCommand);
		// With no listener, no response is read back and end sets no result.
		NetTaskClient.getInstance().sendSyncNetTask(task, null);
	}

	@Override
	public void start() {
		ServiceLocator.getInstance().get(IConfig.class);
		mCommand = PimUtil.getCommand();
		process();
	}
}
