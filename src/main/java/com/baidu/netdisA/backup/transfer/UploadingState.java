/*
 * Code 106. setState drops its transmitter, and enter puts the task back to ready.
 */
package com.baidu.netdisA.backup.transfer;

class UploadingState extends TaskState {

	public UploadingState(AbstractBackupTask task) {
		super(task);
		stateCode = 106;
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
