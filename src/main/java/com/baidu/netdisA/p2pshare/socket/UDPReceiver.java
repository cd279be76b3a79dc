/*
 * Singleton UDP listener. start() binds a DatagramSocket and launches a ReceiveThread given this
 * instance, and stop() closes the socket and flags that thread to stop.
 */
package com.baidu.netdisA.p2pshare.socket;

import com.baidu.netdisA.p2pshare.socket.status.StatusCodes;

import java.net.DatagramSocket;
import java.net.SocketException;

public class UDPReceiver {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile UDPReceiver instance;
    private ReceiveThread receiveThread;
    DatagramSocket socket = null;

    IUDPMessageResult listener;

    private UDPReceiver() {

    }

    public static UDPReceiver getInstance() {
        if (instance == null) {
            synchronized (UDPReceiver.class) {
                if (instance == null) {
                    instance = new UDPReceiver();
                }
            }
        }
        return instance;
    }

    public void setListener(IUDPMessageResult listener) {
        this.listener = listener;
    }

    public void start() {

        try {
            // Stopping first closes any earlier socket, so repeated start() calls rebind. The port
            // comes from StatusCodes.getCodeSendFailed(). A bind failure returns without starting
            // a thread.
            stop();
            socket = new DatagramSocket(StatusCodes.getCodeSendFailed());
            socket.setReuseAddress(true);
        } catch (SocketException e) {
            e.getMessage();
            return;
        }
        receiveThread = new ReceiveThread(this);
        receiveThread.start();
    }

    public void stop() {
        // Closing the socket makes any receive() blocked on it throw SocketException.
        if (socket != null && !socket.isClosed()) {
            socket.close();
        }
        if (receiveThread != null) {
            receiveThread.stopped = true;
        }
    }

    public interface IUDPMessageResult {

        void onMessage(byte[] data);
    }
}
