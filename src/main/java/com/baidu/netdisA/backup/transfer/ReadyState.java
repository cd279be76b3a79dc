/*
 * Code 100 is the only state the scheduler picks. Enter switches to 104 before starting the P2P
 * transfer, and exit moves the task to waiting and pauses the transmitter.
 */
package com.baidu.netdisA.backup.transfer;

class ReadyState extends TaskState {

	public ReadyState(AbstractBackupTask task){
		super(task);
		stateCode = 100;
	}


	@Override
	public void enter() {
		AbstractBackupTask task = taskRef.get();
		if(null != task){
			task.setState(task.getCancelingState());
			task.startP2pTransfer(null, null,null);
		}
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
