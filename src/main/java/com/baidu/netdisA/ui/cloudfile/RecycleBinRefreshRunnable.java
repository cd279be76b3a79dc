/*
 * When run, only calls the fragment's unregisterReceiver.
 */
package com.baidu.netdisA.ui.cloudfile;

class RecycleBinRefreshRunnable implements Runnable {
    RecycleBinRefreshRunnable(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public void run() {
        fragment.unregisterReceiver();
    }
}
