/*
 * Periodic task that makes its StaleResultChecker drop expired or unreachable scan results on
 * every run.
 */
package com.baidu.netdisA.p2pshare.scaner;

final class ScanRunnable implements Runnable {

    final StaleResultChecker owner;

    ScanRunnable(StaleResultChecker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.removeStaleResults();
    }
}
