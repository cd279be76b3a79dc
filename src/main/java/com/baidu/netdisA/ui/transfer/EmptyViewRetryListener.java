/*
 * Retry handler for the empty view: it first switches the view to the loading text, then asks the
 * fragment to fetch the task list again with true.
 */
package com.baidu.netdisA.ui.transfer;

import android.view.View;

import com.baidu.netdisA.R;

/**
 * 重试点击监听者
 * 
 * 
 */
class EmptyViewRetryListener implements View.OnClickListener {
	/**
	 * 依赖的Fragment
	 */
	final PushTransferListBaseFragment fragment;

	/**
	 * 构造方法
	 */
	EmptyViewRetryListener(final PushTransferListBaseFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.mEmptyView.setLoading(R.string.loading);
		fragment.getTaskList(true);
	}
}
