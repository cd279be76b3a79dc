/*
 * Replaces an existing task row with a freshly built one for the same target (factory code 101).
 * It deletes the old row by id, creates the new task and converts it to a smooth task for download
 * type 11. It then stores it, writes a log entry and reports the new id.
 */
package com.baidu.netdisA.transfer.task.download.processor;

import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.log.storage.db.DownloadLogDao;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.VideoDownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;

public class RemoveLastTaskProcessor extends Processor {
	private final boolean isFailedItem;
	private final String accountName;
	private final String syncKey;
	private final int priority;
	private IDownloadable downloadable;
	/**
	 * The factory yields 101 only in table columns 3 and 4, which require an existing task, so
	 * this is non-null there.
	 */
	private TransferTask task;
	RemoveLastTaskProcessor(IDownloadable downloadable, TransferTask task,
			boolean isFailedItem, String accountName, String syncKey,
			int priority) {
		this.downloadable = downloadable;
		this.task = task;
		this.isFailedItem = isFailedItem;
		this.accountName = accountName;
		this.syncKey = syncKey;
		this.priority = priority;
	}

	@Override
	public void process() {
		DownloadTaskManager manager = new DownloadTaskManager(accountName,
				syncKey);
		DownloadLogDao logDao = new DownloadLogDao();
		// Removal comes first and runs unconditionally, so the old row is gone even when no new
		// task is built.
		manager.removeTask(task.taskId);

		DownloadTask newTask = null;
		newTask = manager.createTask(BaseApplication.appContext, downloadable);
		if (newTask != null) {
			// smooth download
			if (downloadable.getDownloadType() == 11) {
				// For type 11, createTask always builds a VideoDownloadTask, so the cast holds. Type
				// "3" marks it as smooth, which also sets the log flag.
				newTask.setType("3");
				((VideoDownloadTask) newTask)
						.setSourceInfo(downloadable.getSmoothPath(),
								downloadable.getSize(),
								downloadable.getFilePath());
			}
			newTask.setPriority(priority);
			// isFailedItem acts as the merge-path flag. addTask also sets newTask.taskId, which
			// onTaskStarted reads below.
			manager.addTask(newTask, isFailedItem,addTaskListener);
			logDao.insertLog(newTask.remoteUrl, newTask.getLocalPath(),
					String.valueOf(downloadable.getFileId()), TextUtils.equals("3", newTask.type));
			if (processListener != null) {
				processListener.onTaskStarted(newTask.taskId);
			}
		}
	}
}
