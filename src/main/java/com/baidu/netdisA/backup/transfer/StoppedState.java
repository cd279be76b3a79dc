/*
 * Code 110 state with no actions; setting it through setState drops the transmitter.
 */
package com.baidu.netdisA.backup.transfer;

class StoppedState extends TaskState {
	
	public StoppedState(AbstractBackupTask task){
		super(task);
		stateCode = 110;
	}

	@Override
	public void enter() {
	}


	@Override
	public void exit() {
	}

}
