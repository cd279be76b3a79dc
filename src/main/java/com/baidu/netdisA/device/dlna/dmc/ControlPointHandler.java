/*
 * Runs each control point request on the background looper thread that created it. It dispatches
 * on the message code to the manager: 10001 restarts, 10002 stops, 10003 searches, 10004
 * subscribes and 10005 unsubscribes.
 */
package com.baidu.netdisA.device.dlna.dmc;

import android.os.Handler;
import android.os.Message;

class ControlPointHandler extends Handler {
    final ControlPointThread thread;

    ControlPointHandler(ControlPointThread thread) {
        this.thread = thread;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                this.thread.manager.restartControlPoint();
                return;
            case 10002:
                this.thread.manager.stopControlPoint();
                return;
            case 10003:
                this.thread.manager.searchFromBundle(msg.getData());
                return;
            case 10004:
                // The manager's UUID callback is read when the message is handled, so a callback
                // set after the request was posted is the one used.
                this.thread.manager.subscribeFromBundle(msg.getData(), this.thread.manager.uuidCallBack);
                return;
            case 10005:
                this.thread.manager.unsubscribeFromBundle(msg.getData());
                return;
            default:
                return;
        }
    }
}
