/*
 * Background thread that listens for multicast datagrams on the receiver's port and forwards each
 * payload, with the sender's IP, to the owning MulticastReceiver's listener. run() takes a Wi-Fi
 * multicast lock, retries in openSocket() until the group is joined, then loops on receive().
 * stopListening() runs on another thread. It sets the flags, leaves the group, releases the lock
 * and, when the socket is open, closes it through MulticastCloseTask so a blocked receive()
 * returns. run()'s finally block then frees whatever is still held.
 */
package com.baidu.netdisA.p2pshare.scaner;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.util.NetworkUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;

class MulticastListenThread extends Thread {

    private static final String THREAD_NAME = "MulticastBroadcastReceiverThread";

    /**
     * Released and nulled by whichever of stopListening() or run()'s finally gets there first, so
     * the other skips it.
     */
    private WifiManager.MulticastLock multicastLock;

    // multicast地址
    private InetAddress groupAddress;
    // Multicast socket用于组播通信
    MulticastSocket socket;

    // Thread是否应该退出（完成工作）
    private volatile boolean stopped = false;
    // Thread是否加入了group
    private volatile boolean joined = false;

    final MulticastReceiver receiver;

    public MulticastListenThread(MulticastReceiver receiver) {
        super(THREAD_NAME);
        this.receiver = receiver;
    }

    private void acquireMulticastLock() {
        WifiManager wifiManager = (WifiManager) NetDiskApplication.getAppContext()
                .getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock(THREAD_NAME);
        multicastLock.acquire();
    }

    private void openSocket() {
        // Retries until a join succeeds. stopListening() sets joined to true and interrupts, so
        // this loop also ends when the thread is stopped first.
        while (!joined && !isInterrupted()) {
            try {
                socket = new MulticastSocket(receiver.port);
                groupAddress = InetAddress.getByName("224.0.0.1");
                if (groupAddress == null) {
                    throw new UnknownHostException("MulticastAddress is NULL");
                }
                socket.joinGroup(groupAddress);
                socket.setLoopbackMode(true);
                joined = true;
            } catch (IOException e) {
                // A failed attempt closes and drops the half-built socket, so the next pass starts
                // with a new one.
                if (socket != null) {
                    socket.disconnect();
                    socket.close();
                    socket = null;
                }
            }
        }
    }

    public synchronized void stopListening() {
        stopped = true;
        joined = true;
        // Leaving the group is tried only on an open socket, and the lock release sits in finally
        // so it still runs when leaveGroup() throws.
        if (socket != null && !socket.isClosed()) {
            try {
                socket.leaveGroup(groupAddress);
            } catch (IOException e) {
                e.getMessage();
            } finally {
                if (multicastLock != null) {
                    if (multicastLock.isHeld()) {
                        multicastLock.release();
                        multicastLock = null;
                    }
                }

                // 在新线程中断开并关闭socket
                new Thread(new MulticastCloseTask(this)).start();
            }
        }
        // The interrupt ends the openSocket() retry loop and fails the loop check in run().
        interrupt();
    }

    @Override
    public void run() {
        // One 10 KB buffer is reused for every packet, so each payload must be copied out before
        // the next receive().
        final byte[] buffer = new byte[10 * 1024];
        acquireMulticastLock();
        openSocket();

        try {
            new StringBuilder("Start !").append(stopped).append(" ,mSocketClient=").append(socket);
            while (!stopped && !isInterrupted()) {
                final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                // Ends the thread when openSocket() finished without a socket or stopListening()
                // has already closed it.
                if (socket == null || socket.isClosed()) {
                    return;
                }
                socket.receive(packet);
                final String from = packet.getAddress()
                        .getHostAddress();

                // 忽略本机发出的包
                if (from.equals(NetworkUtil.getInstance().getWiFiLocalIP())) {
                    // A packet whose source matches this device's Wi-Fi IP is dropped without
                    // reaching the listener.
                    continue;
                }

                // trim buffer
                final byte[] data = new byte[packet.getLength()];
                // Example: a 300-byte datagram yields a 300-byte array, not the whole 10240-byte
                // buffer.
                System.arraycopy(buffer, 0, data, 0, packet.getLength());
                if (receiver.resultListener != null) {
                    receiver.resultListener.onPacketReceived(data, from);
                }
            }
        } catch (UnknownHostException e) {
            e.getMessage();
        } catch (SocketException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } finally {
            // Runs on every exit, whether stopped, interrupted or failed with an I/O error,
            // freeing the lock and socket if stopListening() has not.
            if (multicastLock != null) {
                if (multicastLock.isHeld()) {
                    multicastLock.release();
                    multicastLock = null;
                }
            }
            if (socket != null) {
                socket.disconnect();
                socket.close();
                socket = null;
            }
        }
    }
}
