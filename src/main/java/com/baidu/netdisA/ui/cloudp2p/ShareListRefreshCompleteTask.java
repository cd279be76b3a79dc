/*
 * Marks the share list's pull-down refresh as complete by calling onRefreshComplete(true) when
 * run.
 */
package com.baidu.netdisA.ui.cloudp2p;

/**
 * 停止下拉刷新
 */
class ShareListRefreshCompleteTask implements Runnable {
    final ShareListActivity activity;

    ShareListRefreshCompleteTask(ShareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mListView.onRefreshComplete(true);
    }
}
