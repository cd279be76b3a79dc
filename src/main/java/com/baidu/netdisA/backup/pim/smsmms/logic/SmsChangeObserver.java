/*
 * Watches SMS content and merges bursts of changes into one delayed message, which
 * SmsChangeHandler handles.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class SmsChangeObserver extends ContentObserver {

    private Handler handler;

    public SmsChangeObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    /**
     * Starts a dedicated "SmsObserver" HandlerThread, so both change callbacks and the delayed
     * backup check run off the main thread.
     */
    public static SmsChangeObserver create() {
        HandlerThread handlerThread = new HandlerThread("SmsObserver");
        handlerThread.start();
        SmsChangeHandler handler = new SmsChangeHandler(handlerThread.getLooper());
        return new SmsChangeObserver(handler);
    }

    /**
     * Drops a pending message, so a change that was already seen won't trigger the backup.
     */
    public void cancelScheduled() {
        if(handler != null) {
            handler.removeMessages(1);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Only the first change in a quiet period schedules a message; for example, changes at 0 s
        // and 60 s both yield one message at 300 s.
        if(! handler.hasMessages(1)) {
            Message noticeMessage = handler.obtainMessage(1);
            // 延迟5分钟处理，期间的多次变化只触发一次
            handler.sendMessageDelayed(noticeMessage, 5 * 60 * 1000);
        }
    }

}
