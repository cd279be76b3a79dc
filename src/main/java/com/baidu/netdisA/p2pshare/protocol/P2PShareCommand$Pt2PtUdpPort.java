/*
 * Maps each port of the phone-to-phone channel to a protocol-buffer enum constant, and getNumber
 * and valueOf convert between a constant and its port number.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;

/**
 * Ports of the phone-to-phone channel, with the values socket.status.StatusCodes hands out:
 * UDP discovery 8601, TCP control 8603, UDP invitations 8609.
 */
public enum P2PShareCommand$Pt2PtUdpPort
        implements Internal.EnumLite {
    SCAN_PORT(0, 8601),
    TCP_PORT(1, 8603),
    INVITE_PORT(2, 8609),
    ;

    public static final int SCAN_PORT_VALUE = 8601;
    public static final int TCP_PORT_VALUE = 8603;
    public static final int INVITE_PORT_VALUE = 8609;

    public final int getNumber() {
        return value;
    }

    /**
     * Looks a constant up by port number, not by declaration index. valueOf(8603) gives TCP_PORT,
     * while valueOf(1) and any other unlisted number give null.
     */
    public static P2PShareCommand$Pt2PtUdpPort valueOf(int value) {
        switch (value) {
            case 8601: return SCAN_PORT;
            case 8603: return TCP_PORT;
            case 8609: return INVITE_PORT;
            default: return null;
        }
    }

    public static Internal.EnumLiteMap<P2PShareCommand$Pt2PtUdpPort> internalGetValueMap() {
        return internalValueMap;
    }

    private static Internal.EnumLiteMap<P2PShareCommand$Pt2PtUdpPort> internalValueMap =
            new Pt2PtUdpPortEnumMap();

    private final int value;

    /**
     * The index argument is ignored; only the port number is kept.
     */
    private P2PShareCommand$Pt2PtUdpPort(int index, int value) {
        this.value = value;
    }
}
