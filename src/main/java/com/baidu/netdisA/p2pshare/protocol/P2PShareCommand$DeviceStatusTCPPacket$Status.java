/*
 * Lists the six device status codes sent on the wire, each constant pairing its position with a
 * wire number from 1 to 6. getNumber gives the wire number for encoding, valueOf maps a number
 * back to its constant, and internalGetValueMap exposes the shared internalValueMap instance.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal;

/**
 * Protobuf enum {@code P2PShareCommand$DeviceStatusTCPPacket$Status}
 */
public enum P2PShareCommand$DeviceStatusTCPPacket$Status
        implements Internal.EnumLite {
    /**
     * <code>JOIN = 1;</code>
     */
    JOIN(0, 1),
    /**
     * <code>BUSSY = 2;</code>
     */
    BUSSY(1, 2),
    /**
     * <code>GO_AWAY = 3;</code>
     */
    GO_AWAY(2, 3),
    /**
     * <code>KICKOUT = 4;</code>
     */
    KICKOUT(3, 4),
    /**
     * <code>GROUP_DISBAND = 5;</code>
     */
    GROUP_DISBAND(4, 5),
    /**
     * <code>GROUP_FULL = 6;</code>
     */
    GROUP_FULL(5, 6),
    ;

    /**
     * <code>JOIN = 1;</code>
     */
    public static final int JOIN_VALUE = 1;
    /**
     * <code>BUSSY = 2;</code>
     */
    public static final int BUSSY_VALUE = 2;
    /**
     * <code>GO_AWAY = 3;</code>
     */
    public static final int GO_AWAY_VALUE = 3;
    /**
     * <code>KICKOUT = 4;</code>
     */
    public static final int KICKOUT_VALUE = 4;
    /**
     * <code>GROUP_DISBAND = 5;</code>
     */
    public static final int GROUP_DISBAND_VALUE = 5;
    /**
     * <code>GROUP_FULL = 6;</code>
     */
    public static final int GROUP_FULL_VALUE = 6;

    @Override
    public final int getNumber() { return value; }

    /**
     * A number outside 1..6, such as 0 or 7, returns null rather than throwing, so code decoding a
     * status must handle null.
     */
    public static P2PShareCommand$DeviceStatusTCPPacket$Status valueOf(int value) {
        switch (value) {
            case 1: return JOIN;
            case 2: return BUSSY;
            case 3: return GO_AWAY;
            case 4: return KICKOUT;
            case 5: return GROUP_DISBAND;
            case 6: return GROUP_FULL;
            default: return null;
        }
    }

    public static Internal.EnumLiteMap<P2PShareCommand$DeviceStatusTCPPacket$Status>
    internalGetValueMap() {
        return internalValueMap;
    }
    private static Internal.EnumLiteMap<P2PShareCommand$DeviceStatusTCPPacket$Status>
            internalValueMap =
            new DeviceStatusEnumMap();

    /**
     * Only the wire number is kept; getNumber returns it.
     */
    private final int value;

    /**
     * The index argument matches ordinal() for each constant and is ignored; only the wire number
     * is stored.
     */
    P2PShareCommand$DeviceStatusTCPPacket$Status(int index, int value) {
        this.value = value;
    }
}
