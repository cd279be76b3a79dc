/*
 * Fills a TaskList with valid backup files and hands that list, together with the shared lock
 * object, to one TaskScheduler that uploads them on its own thread.
 */
package com.baidu.netdisA.backup.transfer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;

public class BackupScheduler{
	protected WeakReference<ISchedulerListener> listenerRef;
	protected TaskScheduler worker;
	protected TaskList queue = new TaskList();
	protected Object lock = new Object();
	
	public void clearQueue(){
		synchronized (lock) {
			queue.clear();
		}
	}
	
	public void setListener(ISchedulerListener listener){
		if(null != listener){
			listenerRef  = new WeakReference<ISchedulerListener>(listener);
		}
	}
	/**
	 * The worker is built only once, so the mode and listener passed to later calls are ignored;
	 * each call then starts or wakes its thread.
	 */
	public void startWorker(ISchedulerListener listener,int mode){
		if(worker == null){
			worker = new TaskScheduler(queue, lock,mode);
			worker.setListener(listener);
		}
		worker.startThread();
	}
	
	
	public void addAllTasks(Collection<? extends AbstractBackupTask> tasks) {
		synchronized (lock) {
			for(AbstractBackupTask t : tasks){
				if(isValidFile(t.getFilePath())){
					queue.addTask(t);
				}
			}
		}
	}
	
	/**
	 * Example: a file of exactly 4294967296 bytes passes, and one byte more fails.
	 */
	protected boolean isValidFile(String fileName) {
		File file = new File(fileName);
		// empty files, files over 4 GB, directories and hidden files are skipped
		if(!file.exists() || file.length()==0 || file.length() > 4294967296L || file.isDirectory() || file.isHidden()){
			return false;
		}
		return true;
	}
	
	public int getCompletedCount(){
		return queue.getFinishedCount();
	}
	
	public void removeTasksUnder(String path){
		// The trailing slash keeps a sibling such as /a/bc from matching /a/b, and removal goes
		// through TaskListIterator so the state counter is updated.
		String p = path + "/";
		synchronized (lock) {
			Iterator<AbstractBackupTask> i=queue.listIterator();
			while (i.hasNext()) {
				AbstractBackupTask e=(AbstractBackupTask) i.next();
				if(e.getFilePath().startsWith(p)){
					i.remove();
				}
			}
		}
	}
	
	public int getPendingCount(){
		// Example: 10 queued, 2 idle and 3 finished gives 5.
		return queue.size() - queue.getIdleCount() - getCompletedCount();
	}
	
	/**
	 * Stops the worker; returns whether a worker thread was running.
	 */
	public boolean isRunning(){
		return worker != null ? worker.stopThread() : false;
	}

}
