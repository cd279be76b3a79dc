package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;

/**
 * Result carried in a ResponseTCPPacket. Only SUCCESS is sent or checked by this app.
 */
public enum P2PShareCommand$ResponseTCPPacket$StatusNumber
        implements Internal.EnumLite {
    SUCCESS(0, 0),
    ;

    public static final int SUCCESS_VALUE = 0;

    public final int getNumber() {
        return value;
    }

    /**
     * Returns null for any number not listed.
     */
    public static P2PShareCommand$ResponseTCPPacket$StatusNumber valueOf(int value) {
        switch (value) {
            case 0: return SUCCESS;
            default: return null;
        }
    }

    public static Internal.EnumLiteMap<P2PShareCommand$ResponseTCPPacket$StatusNumber> internalGetValueMap() {
        return internalValueMap;
    }

    private static Internal.EnumLiteMap<P2PShareCommand$ResponseTCPPacket$StatusNumber> internalValueMap =
            new ResponseStatusEnumMap();

    private final int value;

    private P2PShareCommand$ResponseTCPPacket$StatusNumber(int index, int value) {
        this.value = value;
    }
}
