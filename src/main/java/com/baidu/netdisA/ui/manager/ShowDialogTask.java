package com.baidu.netdisA.ui.manager;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;

/**
 * <pre>
 * Description: 在后台把dialog加入队列，若没有dialog处于展示状态则展示下一个
 * </pre>
 */
class ShowDialogTask extends BaseAsyncTask<Object, Void, Boolean> {
	final ShowDialogQueue owner;

	ShowDialogTask(ShowDialogQueue owner) {
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return processDialog(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The queue tries to show the next request only when no request is handled.
		if (!result) {
			owner.showNextDialog();
		}

	}

	protected Boolean processDialog(Object... params) {
		// Only params[0] is used, and it must be a DialogRequest.
		DialogRequest request = (DialogRequest) params[0];
		//加入到dialog队列
		owner.addDialog(request);
		//返回是否已有dialog处于展示状态
		return owner.isAnyDialogHandled();
	}
}
