/*
 * Waits until the device has a legal Wi-Fi local IP, then sends one INVITE_JOIN UDP packet
 * carrying that IP to the address given at construction. ServerConnector runs it on its own thread
 * and interrupts that thread to cancel it. The message is serialized with the PHONE module's data
 * analyzer and sent through a new UdpSender.
 */
package com.baidu.netdisA.p2pshare.connector;

import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.protocol.MessageHead;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$InviteJoinUDPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.socket.UdpSender;
import com.baidu.netdisA.p2pshare.socket.status.StatusCodes;
import com.baidu.netdisA.util.NetworkUtil;

class InviteSender implements Runnable {

    final ServerConnector connector;

    final String ip;

    InviteSender(ServerConnector connector, String ip) {
        this.connector = connector;
        this.ip = ip;
    }

    @Override
    public void run() {
        String local;
        // Polls every 80 ms with no upper bound; an interrupt ends the loop without sending the
        // invite.
        do {
            local = NetworkUtil.getInstance().getWiFiLocalIP();
            if (NetworkUtil.isIpLegal(local)) {
                break;
            }
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before returning, so whoever owns the thread can
                // still see that it was cancelled.
                Thread.currentThread().interrupt();
                return;
            }
        } while (true);
        // The port field is filled from StatusCodes.getCodeTimeout(), the same value
        // ServerConnector passes as the first SocketServer argument.
        P2PShareCommand$InviteJoinUDPPacket inviteJoinCommand =
                P2PShareCommand$InviteJoinUDPPacket.newBuilder().setIp(local)
                        .setPort(StatusCodes.getCodeTimeout()).build();

        final P2PShareMessage msg = new P2PShareMessage();
        msg.head = new MessageHead(P2PShareCommand$CmdType.INVITE_JOIN);
        msg.body = inviteJoinCommand;

        // 封装消息，并发送
        new UdpSender().send(ip, StatusCodes.getCodeSendFailed(),
                NearFieldModuleType.PHONE.getDataAnalyzer().toBytes(msg));
    }
}
