/*
 * Sends one round of unicast UDP device-info packets to the peer addresses the scanner has
 * collected from the ARP table. OwnerIpScanner runs run() on an executor every two seconds, so
 * each call opens a fresh socket, sends, and closes it.
 */
package com.baidu.netdisA.p2pshare.scaner.sender;

import com.baidu.netdisA.p2pshare.packet.PacketBuilder;
import com.baidu.netdisA.p2pshare.socket.status.StatusCodes;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

class BroadcastSenderThread extends Thread{

    final OwnerIpScanner owner;

    public BroadcastSenderThread(OwnerIpScanner owner){
        super("Sender");
        this.owner= owner;
    }

    @Override
    public void run() {
        DatagramSocket socket = null;

        try {
            socket = new DatagramSocket();
            socket.setReuseAddress(true);
            // The payload is built once per round from the scanner's local address and reused for
            // every peer.
            byte[] sendBuf = PacketBuilder.buildDeviceInfo(owner.localIp);
            for (String peerIp: owner.peerIps){
                if (peerIp.equals(owner.localIp)){
                    continue;
                }
                // Peers that fail the four-part address pattern are skipped; the destination port
                // is whatever StatusCodes.getCodeConnectFailed() returns.
                if (owner.ipPattern.matcher(peerIp).matches()){
                    socket.send(new DatagramPacket(sendBuf, sendBuf.length, InetAddress.getByName(peerIp),
                            StatusCodes.getCodeConnectFailed()));
                }
            }
        } catch (SocketException e) {
            // An I/O failure ends this round early, and the peers not yet reached get the packet
            // on the next scheduled run.
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } finally {
            if (socket != null){
                socket.close();
            }
        }
    }
}
