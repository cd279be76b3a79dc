/*
 * Announces this device by multicasting a device-info packet every five seconds until stopSending
 * is called. It waits for the Wi-Fi interface to report an address, then opens one multicast
 * socket, joins the group and loops sending. The address put in the packet is the one given to the
 * constructor, not the polled one. Stopping sets a volatile flag and interrupts the sleep, and the
 * finally block leaves the group and closes the socket.
 */
package com.baidu.netdisA.p2pshare.scaner.sender;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.netdisA.p2pshare.packet.PacketBuilder;
import com.baidu.netdisA.p2pshare.socket.status.StatusCodes;
import com.baidu.netdisA.util.NetworkUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

class MulticastSenderThread extends Thread {

    private String localIp;
    private InetAddress group;
    private MulticastSocket socket;
    /**
     * Volatile so that a flag set by stopSending on another thread is seen by both loops in run.
     */
    private volatile boolean stopped = false;
    final MulticastSenderManager manager;

    public MulticastSenderThread(MulticastSenderManager manager, String localIp) {
        super("MulticastBroadcastSender");
        this.manager = manager;
        this.localIp = localIp;
    }

    public synchronized void stopSending() {
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        try {
            while (!stopped){
                // wait until the Wi-Fi interface has a local address
                if (TextUtils.isEmpty(NetworkUtil.getInstance().getWiFiLocalIP())) {
                    // SystemClock.sleep does not throw on interrupt, so a stop during this wait is
                    // noticed only when the loop condition is next checked.
                    SystemClock.sleep(100L);
                    continue;
                }
                socket = new MulticastSocket();
                group = InetAddress.getByName("224.0.0.1");
                socket.joinGroup(group);
                // Passing true asks the socket to disable loopback of its own multicast packets.
                socket.setLoopbackMode(true);

                while (!stopped) {
                    // The packet is rebuilt each round; a null payload skips the send and retries
                    // after the same five-second pause.
                    byte[] data = PacketBuilder.buildDeviceInfo(localIp);
                    if (data == null) {
                        Thread.sleep(5000L);
                    } else {
                        DatagramPacket packet = new DatagramPacket(
                                data, data.length, group,
                                StatusCodes.getCodeConnectFailed());
                        if (socket == null || socket.isClosed()){
                            break;
                        }
                        socket.send(packet);
                        StringBuilder sb = new StringBuilder();
                        sb.append("发送组播！!");
                        sb.append(localIp);
                        Thread.sleep(5000L);
                    }
                }
                // Once a socket has been opened, leaving the send loop ends run instead of going
                // back to wait for an address.
                break;
            }
        } catch (IOException e) {
            e.getMessage();
        } catch (InterruptedException e) {
            e.getMessage();
        } finally {
            Thread.currentThread().interrupt();
            if (socket != null){
                try {
                    socket.leaveGroup(group);
                } catch (IOException e) {
                    e.getMessage();
                } finally {
                    socket.disconnect();
                    socket.close();
                    socket = null;
                }
            }
        }
    }
}
