/*
 * Posted to the UI thread by ApkShareSetupRunnable so the invite activity's showInfo runs on the
 * main thread after setup.
 */
package com.baidu.netdisA.p2pshare.ui;

class ShowInviteInfoRunnable implements Runnable {
    final ApkShareSetupRunnable parent;

    ShowInviteInfoRunnable(ApkShareSetupRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.showInfo();
    }
}
