/*
 * Runs the device-identity step of a client handshake. Building the parser sends a device identity
 * packet, and parse waits for its DEVICE_IDENTITY_ACK. On error number 0 it clears the
 * connection's parser flag and hands the listener a new peer device built from the reply, with the
 * peer's ip set to the connection's name. Any other error number goes to the listener's onError,
 * and other command types are ignored.
 */
package com.baidu.netdisA.p2pshare.socket.dispenser;

import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$CmdType;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand$DeviceIdentityAckTCPPacket;
import com.baidu.netdisA.p2pshare.NearFieldDevice;
import com.baidu.netdisA.p2pshare.packet.HandshakePacketFactory;
import com.baidu.netdisA.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisA.p2pshare.protocol.P2PShareMessage;
import com.baidu.netdisA.p2pshare.protocol.SendAble;
import com.baidu.netdisA.p2pshare.socket.CommandAble;
import com.baidu.netdisA.p2pshare.socket.SocketClient;

public class ClientIdentityParser implements IParser {
    private CommandAble commandAble;
    private SocketClient.ClientStateListener stateListener;

    public ClientIdentityParser(CommandAble commandAble) {
        this.commandAble = commandAble;
        send(HandshakePacketFactory.buildDeviceIdentity());
    }

    @Override
    public void parse(SendAble sendAble) {
        P2PShareMessage packet = (P2PShareMessage) sendAble;
        if (packet.head.cmd == P2PShareCommand$CmdType.DEVICE_IDENTITY_ACK) {
            P2PShareCommand$DeviceIdentityAckTCPPacket body = (P2PShareCommand$DeviceIdentityAckTCPPacket) packet.body;
            int error = body.getErrorNo();

            // With no listener set, the acknowledgement is read but nothing follows, not even
            // clearing the parser flag. The listener must therefore be set before the reply
            // arrives.
            if (stateListener != null) {
                if (error == 0) {
                    commandAble.setUseParser(false);
                    NearFieldDevice peer = new NearFieldDevice(body.getDevice(), commandAble);
                    peer.ip = commandAble.getName();
                    stateListener.onMessage(commandAble, peer);
                } else {
                    stateListener.onError(error);
                }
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
