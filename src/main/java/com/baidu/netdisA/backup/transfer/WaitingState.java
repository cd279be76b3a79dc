/*
 * Code 105, set by pausing a ready or canceling task; enter returns the task to ready.
 */
package com.baidu.netdisA.backup.transfer;

class WaitingState extends TaskState {

	public WaitingState(AbstractBackupTask backupTask){
		super(backupTask);
		stateCode = 105;
	}

	@Override
	public void enter() {
		AbstractBackupTask task = taskRef.get();
		if(null != task){
			task.setState(task.getReadyState());
		}
	}

	@Override
	public void exit() {
	}

}
