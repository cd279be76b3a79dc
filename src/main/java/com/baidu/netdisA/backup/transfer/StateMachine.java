/*
 * Holds the current TaskState and forwards enter and exit to it. swapState rejects null with
 * NullPointerException and returns the replaced state, or the current one when it is unchanged.
 */
package com.baidu.netdisA.backup.transfer;

class StateMachine {
	
	private TaskState state;

	public StateMachine(TaskState init){
		this.state = init;
	}


	public TaskState getState() {
		return state;
	}


	public TaskState swapState(TaskState state) {
		if(null == state){ 
			throw new NullPointerException();
		}
		TaskState old = this.state;
		if(state != this.state){
			old = this.state;
			this.state = state;
		}
		return old;
	}
	
	public void exit(){
		getState().exit();
	}
	
	public void enter(){
		getState().enter();
	}
	
	
}
