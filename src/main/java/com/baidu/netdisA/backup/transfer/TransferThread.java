/*
 * Worker loop that takes the first ready task, checks pause conditions and privileges, runs the
 * task and maps the outcome to a completeCode. After each pass it notifies the listener and waits
 * for startThread.
 */
package com.baidu.netdisA.backup.transfer;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.device.monitor.battery.BatteryMonitor;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;

import java.util.List;

class TransferThread extends PausableWorker {
	final TaskScheduler owner;
	
	TransferThread(TaskScheduler owner,List target,Object object){
		super(target, object);
		this.owner = owner;
	
	}

	// completeCode is reported to the ISchedulerListener whenever the queue run ends
	@Override
	public void run() {
		while(isAlive()){
			owner.wakeUp.set(false);
			owner.idle.set(false);
			owner.completeCode = 0;
			if(tasks.isEmpty()){
				owner.completeCode = 7;
			}
			while( !tasks.isEmpty() && !isPaused()){
				AbstractBackupTask task = null;
				synchronized (lock) {
					task = owner.findFirstReadyTask(tasks);
				}
				if(null == task){
					owner.currentTask = null;
					break;
				}
				// Example: connected on mobile data with isReachable false gives 1. Not connected,
				// or isReachable true, gives 2. A logged-out user on Wi-Fi with an SD card and
				// enough power keeps 0.
				if(owner.shouldPause()){
					if(NetWorkUtils.isConnected(BaseApplication.getAppContext()) && !UrlReachabilityChecker.isReachable()){
						if(!NetWorkUtils.isWifi(BaseApplication.getAppContext())){
							owner.completeCode = 1;
						}else if(!DevicePaths.isSdCardAvailable()){
							owner.completeCode = 3;
						}else if(BatteryMonitor.isLowPower()){
							owner.completeCode = 5;
						}
					}else{
						owner.completeCode = 2;
					}
					break;
				}
				if(!owner.checkNetworkCondition(owner.mode)){
					owner.completeCode = owner.checkAccount() ? 9 : 10;
					break;
				}
				owner.runTask(task);
				// Only errors 7, 2 and 5 on a task left in 106 end the pass; other errors move on
				// to the next ready task.
				if(task.getState() == 106){
					if(task.getErrorType() == 7 ){
						owner.completeCode = 11;
						break;
					}else if(task.getErrorType() == 2){
						owner.completeCode = 6;
						break;
					}else if(task.getErrorType() == 5){
						owner.completeCode = !owner.checkAccount() ? 10 : 9;
						break;
					}
				}
			}
			if(!isPaused()){
				owner.idle.set(true);
				owner.notifyListener();
				synchronized (this) {
					try {
						// A startThread call that arrived during the pass skips the wait and
						// starts a new pass.
						if(owner.wakeUp.get())
							continue;
						wait();
					} catch (InterruptedException e) {
						new StringBuilder().append("TransferThread:").append(e.getLocalizedMessage());
						owner.completeCode = 4;
						break;
					}
				}
			}else {
				// A paused thread leaves the loop with code 4, and the notify after the loop
				// reports it.
				owner.completeCode = 4;
				break;
			}
		}
		owner.idle.set(true);
		owner.notifyListener();
	
	}

}
