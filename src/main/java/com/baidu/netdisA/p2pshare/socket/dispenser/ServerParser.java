/*
 * Handles the server side of the handshake on one connection. A HELLO records its sender as the
 * peer device, sets the HTTP server holder's state to 1 and replies with the packet the factory
 * derives from the hello. A CERTIFICATE_ACK is first passed to the factory, and what happens next
 * depends on whether the connection reports itself connected. If it does, the peer is sent a
 * device-status message with GROUP_FULL. If not, the listener receives the peer and the connection
 * is reset. In both cases the parser flag is cleared afterwards, and other command types are
 * ignored.
 */
package com.baidu.netdisA.p2pshare.socket.dispenser;

import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CertificateAckTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceStatusTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceStatusTCPPacket$Builder;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceStatusTCPPacket$Status;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$HelloTCPPacket;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.packet.HandshakePacketFactory;
import com.baidu.netdisA.p2pshare.protocol.MessageHead;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.protocol.SendAble;
import com.baidu.netdisA.p2pshare.socket.CommandAble;
import com.baidu.netdisA.p2pshare.socket.SocketServer;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;

public class ServerParser implements IParser {
    private CommandAble commandAble;
    private SocketServer.ServerStateListener serverStateListener;
    /**
     * Set by the HELLO case and read by the CERTIFICATE_ACK case, which relies on a hello having
     * arrived first on this connection.
     */
    private NearFieldDevice peer;

    public ServerParser(CommandAble commandAble) {
        this.commandAble = commandAble;
    }

    @Override
    public void parse(SendAble sendAble) {
        P2PShareMessage packet = (P2PShareMessage) sendAble;

        switch (packet.head.cmd) {
            case HELLO:
                StringBuilder sb = new StringBuilder();
                sb.append("[S]收到HELLO！:");
                sb.append(packet.toString());
                // The peer is tied to this connection so later messages to that device go through
                // it.
                peer = new NearFieldDevice(((P2PShareCommand$HelloTCPPacket) packet.body).getDevice(), commandAble);
                HttpServerHolder.getInstance().setState(1);

                commandAble.send(HandshakePacketFactory.handleHello(((P2PShareCommand$HelloTCPPacket) packet.body)));

                break;
            case CERTIFICATE_ACK:
                StringBuilder sb1 = new StringBuilder();
                sb1.append("[S]收到CERTIFICATE_ACK！:");
                sb1.append(packet.toString());
                HandshakePacketFactory.handleCertificateAck((P2PShareCommand$CertificateAckTCPPacket) packet.body);
                if (commandAble.isConnected()) {
                    // The status message names this device as sender, taken from GroupManager, and
                    // the device from the hello as its subject.
                    P2PShareCommand$DeviceStatusTCPPacket$Builder builder = P2PShareCommand$DeviceStatusTCPPacket.newBuilder();
                    builder.setSendFrom(GroupManager.buildDeviceId());
                    builder.setDevice(peer.deviceId);
                    builder.setStatus(P2PShareCommand$DeviceStatusTCPPacket$Status.GROUP_FULL);
                    builder.build();
                    P2PShareMessage message = new P2PShareMessage();
                    message.head = new MessageHead(P2PShareCommand$CmdType.DEVICE_STATUS);
                    message.body = builder.build();
                    commandAble.send(message);
                } else {
                    if (serverStateListener != null) {
                        // The listener call comes before the reset, so it still receives the
                        // connection in its pre-reset state.
                        serverStateListener.onMessage(commandAble, peer);
                    }
                    commandAble.reset();
                }

                // Cleared in both branches, only once the acknowledgement has been handled.
                commandAble.setUseParser(false);

                break;
            default:
                break;
        }
    }

    public void setServerStateListener(SocketServer.ServerStateListener serverStateListener) {
        this.serverStateListener = serverStateListener;
    }
}
