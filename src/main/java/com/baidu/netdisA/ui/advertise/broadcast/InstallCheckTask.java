/*
 * Runnable that carries one package name onto a background thread and passes it to the receiver's
 * reportInstallSuccess.
 */
package com.baidu.netdisA.ui.advertise.broadcast;

class InstallCheckTask implements Runnable {

    final ApkInstalledBroadcastReceiver receiver;

    final String packageName;

    InstallCheckTask(ApkInstalledBroadcastReceiver receiver, String packageName) {
        this.receiver = receiver;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        receiver.reportInstallSuccess(packageName);
    }

}
