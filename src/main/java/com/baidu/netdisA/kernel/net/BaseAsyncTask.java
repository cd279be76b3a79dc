package com.baidu.netdisA.kernel.net;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**
 * 异步任务基类
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {
	/**
	 * Wraps a platform AsyncTask so subclasses only see these hooks; progress updates are not
	 * forwarded.
	 */
	@SuppressLint("NewApi")
	private final AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {

		@Override
		protected Result doInBackground(Params... paramVarArgs) {
			return (Result) BaseAsyncTask.this
					.doInBackground((Params[]) paramVarArgs);
		}

		@Override
		protected void onPostExecute(Result paramResult) {
			BaseAsyncTask.this.onPostExecute((Result) paramResult);
		}

		@Override
		protected void onPreExecute() {
			BaseAsyncTask.this.onPreExecute();
		}
	};


	protected abstract Result doInBackground(Params... paramVarArgs);

	protected void onPostExecute(Result paramResult) {
	}

	/**
	 * An AsyncTask runs once, so calling execute() a second time on the same instance throws
	 * IllegalStateException.
	 */
	public final boolean cancel(boolean paramBoolean) {
		return this.task.cancel(paramBoolean);
	}

	protected void onPreExecute() {
	}

	public final AsyncTask.Status getStatus() {
		return task.getStatus();
	}

	@SuppressLint("NewApi")
	public final AsyncTask<Params, Progress, Result> execute(Params... paramVarArgs) {
		// From Honeycomb on, plain execute() runs tasks one at a time; the pool executor lets them
		// run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return this.task.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, paramVarArgs);
		else
			return this.task.execute(paramVarArgs);
	}

	public final boolean isCancelled() {
		return this.task.isCancelled();
	}
}
