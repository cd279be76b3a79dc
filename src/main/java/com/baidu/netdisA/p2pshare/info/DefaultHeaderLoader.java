/*
 * Runnable that has the helper write the built-in default header image if it is absent, at lowest
 * thread priority.
 */
package com.baidu.netdisA.p2pshare.info;

import android.os.Process;

class DefaultHeaderLoader implements Runnable {
    final InfoGetHelper helper;

    DefaultHeaderLoader(InfoGetHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        helper.ensureDefaultHeader();
    }
}
