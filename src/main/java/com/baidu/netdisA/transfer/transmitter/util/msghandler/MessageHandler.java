package com.baidu.netdisA.transfer.transmitter.util.msghandler;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Hands messages to an IMessageHandler on a background thread, in the order they were sent, so the
 * sender does not wait for the handling. Handled messages are reset and pooled; obtainMessage()
 * gives one back, or null when none is free so the caller makes a new one.
 */
public class MessageHandler {

    private static final int MAX_POOL_SIZE = 10;

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "MessageHandler");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final IMessageHandler mHandler;

    private final LinkedList<Message> mPool = new LinkedList<Message>();

    public MessageHandler(IMessageHandler handler) {
        mHandler = handler;
    }

    public Message obtainMessage() {
        synchronized (mPool) {
            return mPool.poll();
        }
    }

    public void sendMessage(final Message msg) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mHandler.handleMessage(msg);
                } finally {
                    recycle(msg);
                }
            }
        });
    }

    private void recycle(Message msg) {
        msg.reset();
        synchronized (mPool) {
            if (mPool.size() < MAX_POOL_SIZE) {
                mPool.add(msg);
            }
        }
    }
}
