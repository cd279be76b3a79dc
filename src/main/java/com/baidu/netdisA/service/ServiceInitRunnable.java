/*
 * Runs the service's upgradeConfig step on whatever thread executes this runnable.
 */
package com.baidu.netdisA.service;

class ServiceInitRunnable implements Runnable {
    final NetdiskService mService;

    ServiceInitRunnable(NetdiskService service) {
        mService = service;
    }

    @Override
    public void run() {
        mService.upgradeConfig();
    }
}
