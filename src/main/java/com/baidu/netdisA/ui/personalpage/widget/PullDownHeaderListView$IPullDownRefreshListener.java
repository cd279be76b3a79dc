package com.baidu.netdisA.ui.personalpage.widget;

/**
 * 下拉刷新的接口
 */
public interface PullDownHeaderListView$IPullDownRefreshListener {
	/**
	 * Called once on release past the threshold. Call pullDownRefreshComplete when done.
	 */
	public void onPullDownRefresh();
	
	/**
	 * Called on upward release at the bottom, only while the network is connected.
	 */
	public void onPullUpRefresh();
}
