package com.baidu.netdisA.stats;

import java.util.LinkedList;

/**
 * Holds the queue of product names that EventUploadThread sends to the mobile statistics
 * service at most once per calendar day; the thread starts with the first name queued.
 */
class CancelBackupListener {
    final LinkedList<String> queue = new LinkedList<String>();

    private EventUploadThread thread;

    void logProduct(String product) {
        synchronized (queue) {
            if (thread == null) {
                thread = new EventUploadThread(this);
                thread.setDaemon(true);
                thread.start();
            }
            queue.addLast(product);
            queue.notify();
        }
    }
}
