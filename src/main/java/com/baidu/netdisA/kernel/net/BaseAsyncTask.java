/*
 * Wraps an Android AsyncTask so subclasses override plain methods. The inner task forwards
 * doInBackground, onPreExecute and onPostExecute to this object, and cancel, status and the
 * cancelled check delegate to the task.
 */
package com.baidu.netdisA.kernel.net;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**
 * 异步任务基类
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {
	@SuppressLint("NewApi")
	private final AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {

		@Override
		protected Result doInBackground(Params... params) {
			return BaseAsyncTask.this
					.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Result result) {
			BaseAsyncTask.this.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			BaseAsyncTask.this.onPreExecute();
		}
	};


	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return this.task.cancel(mayInterruptIfRunning);
	}

	protected void onPreExecute() {
	}

	public final AsyncTask.Status getStatus() {
		return task.getStatus();
	}

	@SuppressLint("NewApi")
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		// From Honeycomb on, runs on the shared thread pool so tasks run in parallel instead of on
		// the serial default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return this.task.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			return this.task.execute(params);
	}

	public final boolean isCancelled() {
		return this.task.isCancelled();
	}
}
