/*
 * Turns bursts of content change callbacks into a single delayed auto-backup request. create()
 * starts a dedicated HandlerThread and attaches a CallLogHandler to its looper. Both the observer
 * callbacks and the queued message run on that thread.
 */
package com.baidu.netdisA.backup.pim.calllog;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * CallLogObserver
 * 
 */
public class CallLogObserver extends ContentObserver {
    private Handler handler;
    
    private CallLogObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    public static CallLogObserver create() {
        HandlerThread thread = new HandlerThread("SmsObserver");
        thread.start();
        
        Handler handler = new CallLogHandler(thread.getLooper());
        return new CallLogObserver(handler);
    }
    
    /**
     * Drops a pending backup request; the thread started in create() keeps running.
     */
    public void cancel() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }
    
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Only one message is pending at a time, so further changes within 5 × 60000 = 300000 ms
        // of the first fold into that one backup.
        if (!handler.hasMessages(1)) {
            Message msg = handler.obtainMessage(1);
            handler.sendMessageDelayed(msg, 5 * 60000);
        }
    }
}
