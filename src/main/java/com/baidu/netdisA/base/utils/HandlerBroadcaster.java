/*
 * Keeps a static, lock-guarded list of Android Handlers and posts the same event to each
 * registered one; components register a handler to receive these events and unregister it when
 * done. The broadcast variants differ only in what they attach: broadcastBundle sets the bundle,
 * broadcastObject sets obj, and broadcastFull sets both. broadcast(what) goes through
 * broadcastFull with zero args and nothing attached.
 */
package com.baidu.netdisA.base.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * broadcasts message to registered handlers
 */
public class HandlerBroadcaster {

    /**
     * Held for every access to handlers, so registration from one thread cannot change the list
     * while another thread iterates it.
     */
    private final static Object lock = new Object();
    private static ArrayList<Handler> handlers;

    static {
        handlers = new ArrayList<Handler>();
    }

    public static void broadcast(int what) {
        broadcastFull(what, 0, 0, null, null);
    }

    public static void broadcastBundle(int what, int arg1, int arg2, Bundle bundle) {
        synchronized (lock) {
            for (Handler handler : handlers) {
                if (handler != null) {
                    // Each handler gets its own Message from its own pool, because a Message can
                    // be queued only once; sendToTarget then delivers it to that handler.
                    Message msg = handler.obtainMessage();
                    msg.what = what;
                    msg.arg1 = arg1;
                    msg.arg2 = arg2;
                    if (bundle != null) {
                        msg.setData(bundle);
                    }
                    msg.sendToTarget();
                }
            }
        }
    }

    public static void broadcastObject(int what, int arg1, int arg2, Object obj) {
        synchronized (lock) {
            for (Handler h : handlers) {
                if (h != null) {
                    Message msg = h.obtainMessage();
                    msg.what = what;
                    msg.arg1 = arg1;
                    msg.arg2 = arg2;
                    msg.obj = obj;
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * Unlike the other variants this one has no per-handler null check, but register never adds
     * null.
     */
    public static void broadcastFull(int what, int arg1, int arg2, Object obj, Bundle bundle) {
        if (handlers != null && !handlers.isEmpty()) {
            synchronized (lock) {
                for (Handler h : handlers) {
                    Message msg = Message.obtain();
                    msg.what = what;
                    msg.arg1 = arg1;
                    msg.arg2 = arg2;
                    msg.obj = obj;
                    msg.setData(bundle);
                    h.sendMessage(msg);
                }
            }
        }
    }

    public static void register(Handler handler) {
        if (handler != null) {
            synchronized (lock) {
                // The same handler can be added twice and then receives every broadcast twice;
                // ArrayList.remove drops only one occurrence.
                handlers.add(handler);
            }
        }
    }

    public static void unregister(Handler handler) {
        if (handler != null) {
            synchronized (lock) {
                handlers.remove(handler);
            }
        }
    }
}
