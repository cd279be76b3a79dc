/*
 * Protobuf lite enum of two device control kinds, LIGHT and SHOCK, with wire numbers 1 and 2.
 * valueOf(int) maps a number back to its constant and returns null for anything else, such as 0.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;

public enum P2PShareCommand$DeviceCtrlTCPPacket$CtrlType
        implements Internal.EnumLite {
LIGHT(0, 1),
SHOCK(1, 2),
;

public static final int LIGHT_VALUE = 1;
public static final int SHOCK_VALUE = 2;


public final int getNumber() { return value; }

public static P2PShareCommand$DeviceCtrlTCPPacket$CtrlType valueOf(int value) {
        switch (value) {
        case 1: return LIGHT;
        case 2: return SHOCK;
default: return null;
        }
        }

public static Internal.EnumLiteMap<P2PShareCommand$DeviceCtrlTCPPacket$CtrlType>
internalGetValueMap() {
        return internalValueMap;
        }
private static Internal.EnumLiteMap<P2PShareCommand$DeviceCtrlTCPPacket$CtrlType>
        internalValueMap = new DeviceCtrlTypeEnumMap();

private final int value;

/**
 * index is accepted but discarded; only the wire number is kept for getNumber.
 */
P2PShareCommand$DeviceCtrlTCPPacket$CtrlType(int index, int value) {
        this.value = value;
        }

        }
