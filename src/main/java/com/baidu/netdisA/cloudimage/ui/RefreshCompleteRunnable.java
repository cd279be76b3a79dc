/*
 * Delayed task from the refresh listener that ends the grid's pull-to-refresh with a failed result
 * when it runs.
 */
package com.baidu.netdisA.cloudimage.ui;

class RefreshCompleteRunnable implements Runnable {

    final LatestImageRefreshListener owner;

    RefreshCompleteRunnable(LatestImageRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.fragment.mGridView.onRefreshComplete(false);
    }
}
