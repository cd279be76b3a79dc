package com.baidu.netdisA.ui.personalpage.widget;

/**
 * 滚动时悬浮View是否需要变化背景的接口
 */
public interface PullDownHeaderListView$IScrollListener {
	/**
	 * Called on every scroll and move, often repeating the same value.
	 */
	public void onStickyChanged(boolean isSticky);
}
