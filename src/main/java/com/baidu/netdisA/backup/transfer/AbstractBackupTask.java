/*
 * Wraps one file upload in a small state machine. The task starts in the ready state (code 100),
 * and start() and pauseTask() let the current state object pick the next state and start or pause
 * the P2P transmitter. State objects change the code through setState, which tells listeners and
 * then swaps the state under stateLock.
 */
package com.baidu.netdisA.backup.transfer;

import android.content.ContentResolver;
import android.content.Context;

import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.activation.ActivationStats;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 备份任务的抽象基类
 */

public abstract class AbstractBackupTask extends TransferTask{

	protected Context context;
	protected StateMachine stateMachine;
	protected List<OnTaskStateChangedListener> listeners;
	
	private TaskState waitingState;
	private TaskState readyState;
	private TaskState uploadingState;
	private TaskState stoppedState;
	private TaskState cancelingState;
	
	public long speed;
	public String speedText;
	public int progress = 0;
	/** 2 for photo, 3 for video album backups. */
	public int backupType;
	/** Error of the last failed upload (1 file missing, 4, 5, 7 ...), 0 when none. */
	public int errorType;
	
	private final Object progressLock = new Object();
	private final Object stateLock = new Object();


	public AbstractBackupTask(Context context, String path, String name){
		super (context, path, name);
		this.context = context;
		// updateFileSize reads localUrl, so it must run after the superclass constructor; size
		// keeps its earlier value when the path is missing or is a directory.
		updateFileSize();
		type = "upload";
		// The machine starts in ReadyState (code 100), the state TaskScheduler.findFirstReadyTask
		// looks for.
		initStateMachine();
	}
	
	
	private void initStateMachine() {
		setStateMachine(new StateMachine(getReadyState()));
	}

	private void updateFileSize(){
		File f = new File(localUrl);
		if (f.exists() && f.isFile()) {
			size = f.length();
		}
	}
	
	
	public int getProgress() {
		synchronized (progressLock) {
			return progress;
		}
	}
	
	public String getFilePath() {
		return localUrl;
	}

	public int getErrorType() {
		return errorType;
	}

	public int getState(){
		return stateMachine.getState().getStateCode();
	}
	
	/**
	 * Calls exit() on the current state. From ready (100) or canceling (104) this moves the task
	 * to waiting (105) and pauses the transmitter; the other states do nothing on exit.
	 */
	public void pauseTask(){
		if(null != stateMachine){
			stateMachine.exit();
		}else {
			stopTransfer();
		}
	}
	
	/**
	 * Calls enter() on the current state. From ready this switches to 104 and starts the P2P
	 * transfer; from waiting (105) or uploading (106) it only moves back to ready.
	 */
	public void start(){
		new StringBuilder().append("start ").append(stateMachine);
		if(null != stateMachine){
			stateMachine.enter();
		}else {
			startP2pTransfer(null,null,null);
		}
	}
	
	public void setProgress(int progress) {
		synchronized (progressLock) {
			this.progress = progress;
		}
		new StringBuilder().append("DownloadTask setProgress ").append(progress).append(" taskName = ").append(baseFileName);
	}
	
	protected void notifyListeners(int state, int progressNum){
		if (null != listeners) {
			for (OnTaskStateChangedListener l : listeners) 
				l.onProgressChanged(state, progressNum);
		}
	}
	
	public void addOnTaskStateChangedListener(OnTaskStateChangedListener listener) {
        if (listeners == null) 
        	listeners = new CopyOnWriteArrayList<OnTaskStateChangedListener>();
        // The copy-on-write list lets notifyListeners iterate while listeners are added or
        // removed, and a listener already present is not added twice.
        if (!listeners.contains(listener)) 
        	listeners.add(listener);
    }
	
	public void removeOnTaskStateChangedListener(OnTaskStateChangedListener listener) {
        if (listeners != null) 
        	listeners.remove(listener);
    }
	
	/**
	 * Can be set only once, and the constructor already sets it, so any later call throws
	 * IllegalArgumentException.
	 */
	void setStateMachine(StateMachine machine) {
		if(null == stateMachine){
			stateMachine = machine;
		}else {
			throw new IllegalArgumentException("StateMachine has been set before.");
		}
	}

	public void setState(TaskState state) {
		synchronized (stateLock) {
			if (null == state) 
				return;
			// A null state, or one with the current code, is ignored, so listeners never see a
			// change from a code to itself.
			if (state.getStateCode() == getState()) 
				return;
			// Listeners get the old code first and the new code second, before the swap takes
			// effect.
			notifyListeners(getState(), state.getStateCode());
			stateMachine.swapState(state);
		}
		// states 106 and 110 drop the transmitter
		if (state.stateCode == 106 || state.stateCode == 110) {
			clearTransferTask();
		}
		// every state except 104 resets the speed
		if (state.stateCode != 104) {
			speed = 0;
			speedText = FileSizeFormatter.formatFileSize(speed) + "/s";
		}
	}
	
	protected void clearTransferTask(){
		transmitter = null;	
	}
	

	
	protected void stopTransfer() {
		if(null != transmitter)
			transmitter.pause();
	}



	@Override
	protected void onCompleted(boolean status) {
		// ReadyState.enter sets 104 just before starting the transfer, so a completion while still
		// in 104 is logged as a user cancel before the transmitter is cancelled and the superclass
		// handles the result.
		if(104 == getState()){
			NetdiskStatisticsLog.logEvent("upload_failed_user_cancel");
		}
		if(null != transmitter)
			transmitter.cancel(true);
		super.onCompleted(status);
	}


	/**
	 * Replaces any earlier transmitter. createTransmitter must return non-null, since
	 * start is called without a check.
	 */
	protected void startP2pTransfer(ContentResolver contentResolver,
			P2PCallbackImpl p2pCallback, OnP2PTaskListener listener) {
		ActivationStats.reportBackgroundUploadDownload();
		transmitter = createTransmitter(contentResolver, p2pCallback, listener);
		transmitter.start();
	}

	
	public TaskState getUploadingState(){
		if(null == uploadingState)
			uploadingState = new UploadingState(this);
		return uploadingState;
	}

	
	public TaskState getStoppedState(){
		if(null == stoppedState)
			stoppedState = new StoppedState(this);
		return stoppedState;
	}
	
	
	public TaskState getReadyState(){
		if(null == readyState)
			readyState = new ReadyState(this);
		return readyState;
	}
	
	
	TaskState getCancelingState(){
		if(null == cancelingState)
			cancelingState = new CancelingState(this);
		return cancelingState;
	}


	TaskState getWaitingState(){
		if(null == waitingState)
			waitingState = new WaitingState(this);
		return waitingState;
	}
	

	public interface OnTaskStateChangedListener{
		public void onProgressChanged(int progress, int state);
	}

}
