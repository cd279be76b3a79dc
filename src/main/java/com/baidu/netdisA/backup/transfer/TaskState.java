/*
 * Base state holding a weak reference to its task, so states do not keep tasks alive; subclasses
 * set stateCode in their constructors.
 */
package com.baidu.netdisA.backup.transfer;

import java.lang.ref.WeakReference;

public abstract class TaskState {
	protected WeakReference<AbstractBackupTask> taskRef;
	protected int stateCode;
	
	public TaskState(AbstractBackupTask task){
		taskRef = new WeakReference<AbstractBackupTask>(task);
	}
	
	public int getStateCode(){
		return stateCode;
	}
	
	public abstract void enter();
	
	public abstract void exit();

}
