/*
 * Runnable that moves the share fragment to item 0 and marks it selected only if the activity's
 * selected positions exist and contain 0.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

 class SharePositionRunnable implements Runnable {
    final ImagePagerForShareActivity activity;

    SharePositionRunnable(ImagePagerForShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mShareFragment.setCurrentItemPosition(0);
        activity.mShareFragment.setSelected(
                activity.mSelectedItemPositioins != null && activity.mSelectedItemPositioins.contains(0));
    }
}
