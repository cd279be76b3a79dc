/*
 * Drains a ClientConnection's sendQueue on a dedicated thread named after the peer address. Each
 * item is removed under the queue lock, encoded by client.analyzer outside the lock, then written
 * and flushed to the connection's output. The thread waits while the queue is empty and leaves
 * through its catch block when the connection closes.
 */
package com.baidu.netdisA.p2pshare.socket;

import com.baidu.netdisA.p2pshare.protocol.SendAble;

class ClientSenderThread extends Thread {

    final ClientConnection connection;

    public ClientSenderThread(ClientConnection connection) {
        super("[C][" + connection.ip + ":" + connection.port + "]ClientSender");
        this.connection = connection;

    }

    @Override
    public void run() {

        try {
            while (!connection.closed.get()) {
                SendAble target = null;
                synchronized (connection.sendQueue) {
                    // Throwing here is the exit path once closed is set. Because the flag is
                    // already true, the catch block skips onError.
                    if (connection.closed.get()) {
                        throw new Exception();
                    }
                    if (connection.sendQueue.size() > 0) {
                        target = connection.sendQueue.removeFirst();
                    } else {
                        // No item this pass; after waking, the loop re-checks closed before taking
                        // anything.
                        connection.sendQueue.wait();
                    }
                }

                if (target != null) {
                    byte[] data = connection.client.analyzer.toBytes(target);
                    new StringBuilder().append("[c]发送[").append(data.length)
                            .append("]：").append(target.toString());
                    connection.output.write(data);
                    connection.output.flush();
                }
            }
        } catch (Exception e) {
            e.getMessage();
            // Reports 0, a write failure, only while the connection was still open, then closes
            // it.
            if (connection.client.stateListener != null
                    && !connection.closed.get()) {
                connection.client.stateListener.onError(0);
            }
            connection.close();
        }
    }
}
