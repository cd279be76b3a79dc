/*
 * Base for upload tasks: a subclass supplies uploadData and onFinish, and doUpload sets an
 * uploading flag before calling uploadData and clears it afterwards. The flag and its reader are
 * guarded by the object's own monitor, which is the same lock the file subclass holds during its
 * upload. cancelTask reports a code to the listener, or only logs it if there is none.
 */
package com.baidu.devicesecurity.uploadtask;

import android.content.Context;

import com.baidu.devicesecurity.util.DsLog;

public abstract class DMUploadDataBase {
	protected String imei;
	protected Context context = null;
	protected DMUploadListener listener;
	private boolean uploading;

	public DMUploadDataBase(Context context, DMUploadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	private final void setUploading(boolean value) {
		synchronized (this) {
			uploading = value;
		}
	}

	public final void cancelTask(int code) {
		DsLog.warn("DMUploadDataBase", "cancelTask reason:" + code);
		if (this.listener != null) {
			listener.onTaskCancelled(code, this);
		}
	}

	public void initData(String imei, String args[]) {
		DsLog.warn("DMUploadDataBase", "initData imei:" + imei);
		this.imei = imei;
	}

	public void prepareUpload() {

	}

	/*
	 * To judge whether the task is same.
	 */
	public boolean isSameTask(DMUploadDataBase task) {
		// The base version never matches, so a subclass that does not override this treats every
		// task as distinct.
		return false;
	}

	/*
	 * @return The result is success.
	 */
	public final boolean doUpload() {
		DsLog.warn("DMUploadDataBase", "doUpload");
		setUploading(true);
		boolean ret = uploadData();
		setUploading(false);
		return ret;
	}

	public void clear2() {

	}

	protected abstract boolean uploadData();

	public abstract void onFinish(boolean success);

	final boolean isUploading() {
		synchronized (this) {
			return uploading;
		}
	}

	public interface DMUploadListener {
		public abstract void onTaskCancelled(int code, DMUploadDataBase task);
	}
}
