/*
 * Drives the client side of the handshake on one connection. Building the parser sets the HTTP
 * server holder's state to 1 and sends a hello packet, so the holder state is already set when the
 * peer replies. Later, parse answers a CERTIFICATE message with an acknowledgement built from that
 * message's body. It then clears the connection's parser flag and tells the listener, if one is
 * set, with no device. Messages of other command types are ignored.
 */
package com.baidu.netdisA.p2pshare.socket.dispenser;

import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CertificateTCPPacket;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.packet.HandshakePacketFactory;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.protocol.SendAble;
import com.baidu.netdisA.p2pshare.socket.CommandAble;
import com.baidu.netdisA.p2pshare.socket.SocketClient;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;

public class CertificateParser implements IParser {
    /**
     * Connection used for sending and for clearing the parser flag; assigned only in the
     * constructor.
     */
    private CommandAble commandAble;
    private SocketClient.ClientStateListener stateListener;

    public CertificateParser(CommandAble commandAble) {
        this.commandAble = commandAble;
        HttpServerHolder.getInstance().setState(1);
        send(HandshakePacketFactory.buildHello());
    }

    @Override
    public void parse(SendAble sendAble) {
        P2PShareMessage message = (P2PShareMessage) sendAble;
        if (P2PShareCommand$CmdType.CERTIFICATE == message.head.cmd) {
            StringBuilder sb = new StringBuilder();
            sb.append("[C]收到 CERTIFICATE：");
            sb.append(message.toString());
            send(HandshakePacketFactory.buildCertificateAck(((P2PShareCommand$CertificateTCPPacket)message.body)));

            // The flag is cleared after the acknowledgement is sent and before the listener runs,
            // so the listener sees it already cleared.
            commandAble.setUseParser(false);

            if (stateListener != null) {
                stateListener.onMessage(commandAble, null);
            }
        }
    }

    /**
     * A null packet from the factory is dropped instead of being passed to the connection.
     */
    private void send(P2PShareMessage message) {
        if (message != null) {
            commandAble.send(message);
        }
    }

    public void setStateListener(SocketClient.ClientStateListener stateListener) {
        this.stateListener = stateListener;
    }
}
