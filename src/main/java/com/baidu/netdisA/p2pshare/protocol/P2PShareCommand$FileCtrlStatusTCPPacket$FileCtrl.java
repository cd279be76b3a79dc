/*
 * Lists the control actions a file-control status packet can carry, each tied to a fixed wire
 * number from 1 to 6. getNumber maps a constant to its number for encoding, and valueOf maps a
 * number back, returning null for any number outside that range.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal;

public enum P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl
        implements Internal.EnumLite {
    /**
     * <code>PAUSE = 1;</code>
     */
    PAUSE(0, 1),
    /**
     * <code>REFUSAL = 2;</code>
     */
    REFUSAL(1, 2),
    /**
     * <code>CANCEL = 3;</code>
     */
    CANCEL(2, 3),
    /**
     * <code>RESUME = 4;</code>
     */
    RESUME(3, 4),
    /**
     * <code>ERROR = 5;</code>
     */
    ERROR(4, 5),
    /**
     * <code>DELETE = 6;</code>
     */
    DELETE(5, 6),
    ;

    /**
     * <code>PAUSE = 1;</code>
     */
    public static final int PAUSE_VALUE = 1;
    /**
     * <code>REFUSAL = 2;</code>
     */
    public static final int REFUSAL_VALUE = 2;
    /**
     * <code>CANCEL = 3;</code>
     */
    public static final int CANCEL_VALUE = 3;
    /**
     * <code>RESUME = 4;</code>
     */
    public static final int RESUME_VALUE = 4;
    /**
     * <code>ERROR = 5;</code>
     */
    public static final int ERROR_VALUE = 5;
    /**
     * <code>DELETE = 6;</code>
     */
    public static final int DELETE_VALUE = 6;


    public final int getNumber() { return value; }

    /**
     * Returns null instead of throwing for 0, 7 or any other unlisted number, so decoding code
     * must check for null before using the result.
     */
    public static P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl valueOf(int value) {
        switch (value) {
            case 1: return PAUSE;
            case 2: return REFUSAL;
            case 3: return CANCEL;
            case 4: return RESUME;
            case 5: return ERROR;
            case 6: return DELETE;
            default: return null;
        }
    }

    public static Internal.EnumLiteMap<P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl>
    internalGetValueMap() {
        return internalValueMap;
    }
    private static Internal.EnumLiteMap<P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl>
            internalValueMap = new FileCtrlStatusEnumMap();

    private final int value;

    P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl(int index, int value) {
        this.value = value;
    }
}
