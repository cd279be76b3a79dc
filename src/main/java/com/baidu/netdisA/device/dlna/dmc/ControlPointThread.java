/*
 * Background thread that gives the control point manager a looper and its message handler.
 */
package com.baidu.netdisA.device.dlna.dmc;

import android.annotation.SuppressLint;
import android.os.Looper;

@SuppressLint({"HandlerLeak"})
class ControlPointThread extends Thread {
    final DlnaControlPointManager manager;

    ControlPointThread(DlnaControlPointManager manager) {
        this.manager = manager;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // Looper.prepare must come before the handler is created, because the handler binds to
        // this thread's looper. The notify wakes the manager's constructor, and Looper.loop then
        // processes requests until the looper quits.
        Looper.prepare();
        synchronized (this.manager.lock) {
            this.manager.handler = new ControlPointHandler(this);
            this.manager.lock.notify();
        }
        Looper.loop();
    }
}
