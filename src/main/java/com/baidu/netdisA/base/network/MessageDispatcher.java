/*
 * Routes event messages through one process-wide Handler that can be installed and removed at any
 * time. All access goes through one lock, and anything sent while no handler is set is dropped
 * silently.
 */
package com.baidu.netdisA.base.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 用来处理通用的消息.
 */
public class MessageDispatcher {
    private static final Object lock = new Object();

    /**
     * Guarded by lock; while it is null, messages are discarded.
     */
    private static Handler handler = null;

    /**
     * 发送消息.
     */
    public static void sendMessage(int event, int arg1, int arg2) {
        synchronized (lock) {
            if(handler != null) {
                // obtainMessage binds the message to this handler, so sendToTarget posts to it
                // while the lock is still held.
                Message msg = handler.obtainMessage();
                msg.what = event;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                msg.sendToTarget();
            }
        }
    }

    /**
     * 发送消息.
     * @param context - Context
     */
    public static void sendMessageWithContext(int event, int arg1, int arg2, Context context) {
        synchronized (lock) {
            if(handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = event;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                // The context travels in obj, so the receiving handler must cast it back.
                msg.obj = context;
                msg.sendToTarget();
            }
        }
    }

    /**
     * 设置handler对象
     * @param handler - handler
     */
    public static void setHandler(Handler handler) {
        synchronized (lock) {
            MessageDispatcher.handler = handler;
        }
    }

    /**
     * 清除handler对象
     * @param handler - handler对象
     */
    public static void clearHandler(Handler handler) {
        synchronized (lock) {
            // Clears only when the same instance is passed, so a stale owner cannot remove a
            // handler installed later.
            if(MessageDispatcher.handler == handler) {
                MessageDispatcher.handler = null;
            }
        }
    }

}
