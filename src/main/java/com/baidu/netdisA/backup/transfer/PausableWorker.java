/*
 * Base worker thread holding the shared task list and lock, plus a paused flag guarded by the
 * thread object's own monitor, which TransferThread also waits on.
 */
package com.baidu.netdisA.backup.transfer;

import java.util.List;

abstract class PausableWorker extends Thread {
	private boolean paused = false;
	protected final List<AbstractBackupTask> tasks;
	protected final Object lock;
	
	PausableWorker(List<AbstractBackupTask> target, Object lock){
		this.tasks = target;
		this.lock = lock;
	}
	
	public synchronized void pause(){
		paused = true;
	}
	
	public synchronized void unpause(){
		paused = false;
	}
	
	public synchronized boolean isPaused(){
		return paused;
	}
	
}
