/*
 * Runs queued backup tasks on one TransferThread and decides when a run may proceed. It checks
 * network, battery, login, SD card and reachability, applies a mode-based privilege check, and
 * holds wake and Wi-Fi locks around each task start. The thread shares taskQueue and lock with
 * BackupScheduler and reports its result through completeCode to a weakly held listener.
 */
package com.baidu.netdisA.backup.transfer;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.SystemClock;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.BackupPrivilegeUtils;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.device.monitor.battery.BatteryMonitor;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class TaskScheduler {
	final protected TaskList taskQueue;
	protected WeakReference<ISchedulerListener> listenerRef;
	protected PausableWorker transferThread;
	protected final Object lock;
	protected final int mode;
	/**
	 * idle turns true once the thread finishes a pass; wakeUp records a startThread call, so a
	 * wake-up that arrives before the thread waits is not lost.
	 */
	protected AtomicBoolean idle = new AtomicBoolean(false);
	protected AtomicBoolean wakeUp = new AtomicBoolean(false);
	AbstractBackupTask currentTask;
	private PowerManager.WakeLock wakeLock;
	private WifiManager.WifiLock wifiLock;
	protected int completeCode = 0;
	private boolean locksHeld = false;
	
	public TaskScheduler(TaskList target, Object lock,int mode){
		this.taskQueue = target;
		this.lock = lock;
		this.mode = mode;
	}


	/**
	 * Returns the first task in list order with code 100, or null when none is ready; callers hold
	 * lock while it scans.
	 */
	final AbstractBackupTask findFirstReadyTask(List<AbstractBackupTask> taskQueue){
		AbstractBackupTask task = null;
		for (int i = 0,size = taskQueue.size(); i < size;i++) {
			AbstractBackupTask t = taskQueue.get(i);
			if (t.getState() == 100) {
				task = t;
				break;
			}
		}
		return task;
	}
	
	final  boolean checkNetworkCondition(int mode){
		boolean allowed = false;
		
		// Mode 0 is always allowed, modes 1 and 2 depend on the video and file backup privileges,
		// and any other mode is refused.
		switch(mode){
		case 0:
			allowed = true;
			break;
		case 1:
			allowed = BackupPrivilegeUtils.isVideoBackupAllowed();
			break;	
		case 2:
			allowed = BackupPrivilegeUtils.isFileBackupAllowed();
			break;
		}
		return allowed;
	}
	
	final void notifyListener(){
		if(null != listenerRef){
				ISchedulerListener listener= listenerRef.get();
				if(null != listener){
					new StringBuilder().append("notifyListener with CompleteCode:")
						.append(completeCode);
					listener.onComplete(completeCode);
				}
		}
	}

	
	final boolean checkAccount(){
		return AccountUtils.getInstance().isVipExpired() || AccountUtils.getInstance().isSvipExpired();
	}
	
	public void startThread(){
		UrlReachabilityChecker.reset();
		// An existing thread is woken: wakeUp is set under the thread's monitor before notify, so
		// the thread skips its next wait if it has not reached it yet.
		if (transferThread != null) {
			synchronized (transferThread) {
				wakeUp.set(true);
				transferThread.notify();
			}
		} else {
			transferThread = new TransferThread(this,taskQueue,lock);
			transferThread.unpause();
			transferThread.start();
		}
	}
	
	protected void runTask(AbstractBackupTask task){
		if(null != task){
			acquireLocks();
			// The task is started only when isReachable returns false; when it returns true,
			// shouldPause is true instead.
			if (!UrlReachabilityChecker.isReachable()) {
				currentTask = task;
				task.start();
			}
			releaseLocks();
			SystemLimitConfig config = SystemLimitConfig.getInstance();
			// Waits androidFileBackupInterval milliseconds between tasks, or 2000 when that
			// setting is zero or negative.
			SystemClock.sleep(config.androidFileBackupInterval > 0 ? config.androidFileBackupInterval : 2000);
		}
	}
	
	public void setListener(ISchedulerListener listener){
		if(null != listener){
			listenerRef  = new WeakReference<ISchedulerListener>(listener);
		}
	}
	
	public boolean stopThread() {
		interruptCurrent();
		boolean running = false;
		if (transferThread != null) {
			transferThread.interrupt();
			// Clearing the field makes the next startThread create a new thread.
			transferThread = null;
			running = true;
		}
		return running;
	}

	/**
	 * stop current running task, but don't change thread.
	 */
	public void interruptCurrent() {
		if (null != transferThread) {
			transferThread.pause();
		}
		// Only a task in 104, whose transfer is running, is paused; it is then put back to ready
		// so a later run picks it up again.
		if(null != currentTask && currentTask.getState() == 104){
			currentTask.pauseTask();
			currentTask.setState(currentTask.getReadyState());
		}
	}
	
	protected synchronized void acquireLocks() {
		// locksHeld keeps a second call from acquiring new locks before releaseLocks runs.
		if (!locksHeld) {
			Context context = BaseApplication.getAppContext();
			PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TaskScheduler");
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}

			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "TaskScheduler");
			if (!wifiLock.isHeld()) {
				wifiLock.acquire();
			}
			
			locksHeld = true;
		}
	}

	protected synchronized void releaseLocks() {
		if (locksHeld) {
			if (wifiLock != null) {
				wifiLock.release();
				wifiLock = null;
			}
			if (wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}
			
			locksHeld = false;
		}
	}
	
	protected boolean shouldPause(){
		return BatteryMonitor.isLowPower() || 
				!AccountUtils.getInstance().isLogin() ||
				!NetWorkUtils.isWifi(BaseApplication.getAppContext()) ||
				!DevicePaths.isSdCardAvailable() ||
				UrlReachabilityChecker.isReachable();
	}
	

}
