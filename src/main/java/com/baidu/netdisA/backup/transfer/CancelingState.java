/*
 * Code 104 marks a task whose transfer is running; exit moves it to waiting and pauses the
 * transmitter.
 */
package com.baidu.netdisA.backup.transfer;

class CancelingState extends TaskState {

	public CancelingState(AbstractBackupTask task){
		super(task);
		stateCode = 104;
	}

	@Override
	public void enter() {
	}


	@Override
	public void exit() {
		AbstractBackupTask task = taskRef.get();
		if(null != task){
			task.setState(task.getWaitingState());
			task.stopTransfer();
		}
	}

}
