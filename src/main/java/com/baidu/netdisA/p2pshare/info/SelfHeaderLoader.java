/*
 * Low-priority runnable that resolves the user's own header: a cached file is reported at once,
 * otherwise a self-info request and download are started.
 */
package com.baidu.netdisA.p2pshare.info;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

class SelfHeaderLoader implements Runnable {
    final InfoGetHelper helper;
    final Handler handler;

    SelfHeaderLoader(InfoGetHelper helper, Handler handler) {
        this.helper = helper;
        this.handler = handler;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        if (!helper.selfHeaderFile.exists()) {
            // Clearing the custom path makes getHeaderPath fall back to the default until a
            // download succeeds.
            helper.customHeaderPath = null;
            helper.requestSelfInfo(handler);
        } else {
            helper.customHeaderPath = helper.selfHeaderFile.getAbsolutePath();
            if (handler != null) {
                Message message = helper.createResultMessage(helper.customHeaderPath);
                handler.sendMessage(message);
            }
        }
    }
}
