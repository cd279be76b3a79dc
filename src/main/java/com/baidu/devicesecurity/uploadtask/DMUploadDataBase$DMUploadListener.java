package com.baidu.devicesecurity.uploadtask;

public interface DMUploadDataBase$DMUploadListener {
	/**
	 * Called from cancelTask with its code and the task that reports it.
	 */
	public abstract void onTaskCancelled(int code, DMUploadDataBase task);
}
