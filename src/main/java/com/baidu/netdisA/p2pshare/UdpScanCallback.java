/*
 * Handles invite packets from the UDP listener. Each datagram that PacketBuilder parses into an
 * owner address and port is turned into a network scan result, and the controller is asked to
 * connect to it.
 */
package com.baidu.netdisA.p2pshare;

import android.util.Pair;

import com.baidu.netdisA.p2pshare.packet.PacketBuilder;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;
import com.baidu.netdisA.p2pshare.socket.UDPReceiver;

class UdpScanCallback implements UDPReceiver.IUDPMessageResult {

    final P2PShareController controller;

    UdpScanCallback(P2PShareController controller) {
        this.controller = controller;
    }

    @Override
    public void onMessage(byte[] message) {
        Pair<String, Integer> info = PacketBuilder.parseInviteJoin(message);
        // Datagrams that do not parse as invites are ignored.
        if (info != null) {
            NearFieldScanResult result = new NearFieldScanResult(NearFieldScanResult.ResultType.NET
                    , NearFieldModuleType.PHONE);
            result.mOwnerIp = info.first;
            result.mOwnerPort = info.second;
            controller.connectTo(result);
        }
    }
}
