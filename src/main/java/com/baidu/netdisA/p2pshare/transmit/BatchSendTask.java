/*
 * Runnable that BaseTransmitter queues to send a file list to a set of peers in batches of five,
 * all under one random session id, with a 300 ms pause between batches. In the multi-batch path it
 * posts each batch's status to the handler with what 0. At the end, unless cancelled, it posts the
 * last status with what 1.
 */
package com.baidu.netdisA.p2pshare.transmit;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.p2pshare.NearFieldDevice;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

class BatchSendTask implements Runnable {
    final BaseTransmitter transmitter;
    private final int batchDelay;
    private final int batchSize;
    private final Handler handler;
    private final List<TransmitFileInfo> items;
    private final HashSet<NearFieldDevice> peers;

    public BatchSendTask(BaseTransmitter transmitter, HashSet<NearFieldDevice> peers, List<TransmitFileInfo> items, Handler handler) {
        this.transmitter = transmitter;
        this.batchSize = 5;
        this.batchDelay = 300;
        this.peers = peers;
        this.items = items;
        this.handler = handler;
    }

    private void sendBatches(List<TransmitFileInfo> allItems) {
        String sessionId = UUID.randomUUID().toString();
        TaskStatus taskStatus = null;
        int pageStart = 0;
        int totalSize = allItems.size();
        // Five items or fewer go out in one call with start index 0 and get no per-batch message.
        if (totalSize <= batchSize) {
            taskStatus = transmitter.sendBatch(0, sessionId, peers, allItems);
        } else {
            while (totalSize > 0 && !transmitter.cancelled) {
                // Example with 12 items: the batches cover 0 to 5, 5 to 10 and 10 to 12, and
                // totalSize goes 12, 7, 2 and then -3, which ends the loop.
                int size = batchSize > totalSize ? totalSize : batchSize;

                int pageEnd = pageStart + size;
                taskStatus = transmitter.sendBatch(pageStart, sessionId, peers, allItems.subList(pageStart, pageEnd));

                Message msg = handler.obtainMessage(0);
                msg.what = 0;
                msg.arg1 = taskStatus.getStatus();
                handler.sendMessage(msg);
                totalSize -= batchSize;
                pageStart = pageEnd;

                // An interrupted sleep is swallowed and the loop simply continues.
                try {
                    Thread.sleep(batchDelay);
                } catch (Exception e) {
                    // Ignore
                    StringBuilder sb = new StringBuilder();
                    sb.append("batchSend exception:");
                    sb.append(e);
                }
            }
        }

        // Skipped after cancel, so a cancelled send posts no final message even if every batch
        // went out.
        if (!transmitter.cancelled) {
            Message msg = handler.obtainMessage(1);
            msg.what = 1;
            msg.arg1 = taskStatus.getStatus();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void run() {
        sendBatches(items);
    }
}
