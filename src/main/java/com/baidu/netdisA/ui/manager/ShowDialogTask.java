/*
 * Carries a DialogRequest through an async task. doInBackground only saves the parameters.
 * onPostExecute adds the request to the owner queue, and when no entry is marked handled it asks
 * the queue to show the next dialog. The first parameter must be a DialogRequest.
 */
package com.baidu.netdisA.ui.manager;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;

/**
 * <pre>
 * Description: 在主线程把dialog加入队列，若没有dialog处于展示状态则展示下一个
 * </pre>
 */
class ShowDialogTask extends BaseAsyncTask<Object, Void, Boolean> {
	final ShowDialogQueue owner;
	private Object[] mParams;

	ShowDialogTask(ShowDialogQueue owner) {
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// The parameters are kept so that onPostExecute, which gets only the result, can reach the
		// request.
		mParams = params;
		return Boolean.FALSE;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!processDialog(mParams)) {
			// Runs only when nothing is showing, so a new request never replaces the dialog
			// currently on screen.
			owner.showNextDialog();
		}

	}

	protected Boolean processDialog(Object... params) {
		DialogRequest request = (DialogRequest) params[0];
		//加入到dialog队列
		owner.addDialog(request);
		//返回是否已有dialog处于展示状态
		return owner.isAnyDialogHandled();
	}
}
