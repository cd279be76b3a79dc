/*
 * Queues received SMS beans and saves them one at a time on a background worker that starts on
 * demand. addReceivedSms enqueues a bean, notifies the observer and starts the worker when it is
 * not running. The worker drains the queue, calling save on each bean. Checking the queue,
 * starting the worker and setting or clearing the running flag all happen under the manager's
 * lock, so a bean added just as the worker stops still gets a worker.
 */
package com.baidu.pim.smsmms.receiver;

import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.bean.sms.SMSDataBean;
import com.baidu.pim.smsmms.business.IMessageReceiveObserver;

import java.util.concurrent.LinkedBlockingQueue;

public class SmsReceivedManager {
    private static final String TAG = "SmsReceivedManager";
    /**
     * Created lazily inside getInstance, which synchronizes on the class.
     */
    static SmsReceivedManager sInstance = null;
    LinkedBlockingQueue<SMSDataBean> mReceivedSmsQueue = null;

    private SmsReceivedManager() {
        mReceivedSmsQueue = new LinkedBlockingQueue<SMSDataBean>();
        mInsertSmsThread = new Thread() {
            public void run() {
                try {
                    // The worker stops once the queue is empty. It then clears the running flag
                    // under the lock that addReceivedSms holds, so the next message starts the
                    // worker again; the singleton and its observer stay.
                    while (true) {
                        SMSDataBean sms;
                        synchronized (SmsReceivedManager.this) {
                            if (mReceivedSmsQueue.isEmpty()) {
                                mThreadIsRunning = false;
                                return;
                            }
                            // The queue was just seen non-empty under this same lock, so take
                            // returns at once instead of blocking.
                            sms = mReceivedSmsQueue.take();
                        }
                        // Saving runs outside the lock, so addReceivedSms can keep queuing while a
                        // save is in progress.
                        sms.save();
                    }
                } catch (InterruptedException e) {
                    Logger.logThrowable(e);
                }
            }
        };
    }

    private Thread mInsertSmsThread = null;
    volatile boolean mThreadIsRunning = false;

    public static synchronized SmsReceivedManager getInstance() {
        if (null == sInstance) {
            sInstance = new SmsReceivedManager();
        }

        return sInstance;
    }

    public synchronized void addReceivedSms(SMSDataBean sms) throws InterruptedException {
        // The queue is unbounded, so put does not wait for space.
        mReceivedSmsQueue.put(sms);
        if (null != mMsgObserver) {
            mMsgObserver.notifyMessageReceived();
        }
        if (!mThreadIsRunning) {
            // A Thread object can be started only once. The first time it runs itself; later runs
            // wrap it as a Runnable in a new Thread with the same run body.
            if (mInsertSmsThread.getState() == Thread.State.NEW) {
                mInsertSmsThread.start();
            } else {
                new Thread(mInsertSmsThread).start();
            }
            // Setting the flag after start is fine: the worker needs this lock before it can clear
            // the flag, so it waits until this method returns.
            mThreadIsRunning = true;
        }
    }

    private IMessageReceiveObserver mMsgObserver;

    public synchronized void setMessageReceiveObserver(IMessageReceiveObserver receiver) {
        mMsgObserver = receiver;
    }

    public synchronized void setNull() {
        // Clears only the static reference. The next getInstance builds a new manager with an
        // empty queue and no observer.
        sInstance = null;
    }
}
