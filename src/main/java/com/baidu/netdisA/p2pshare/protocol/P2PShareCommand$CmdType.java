/*
 * Lists the command types of the share protocol as a protobuf lite enum, each with a wire number.
 * getNumber gives the number to send, and valueOf(int) maps a received number back to a constant,
 * returning null for any number not listed. The first constructor argument is an index that is not
 * stored; only the second, the wire number, is kept.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;

public enum P2PShareCommand$CmdType
        implements Internal.EnumLite {
HEARTBEAT(0, 90),
HELLO(1, 1),
CERTIFICATE(2, 2),
CERTIFICATE_ACK(3, 3),
GROUP_INFO(4, 100),
DEVICE_STATUS(5, 101),
DEVICE_CTRL(6, 102),
SEND_FILE(7, 201),
SEND_WORD(8, 202),
FILE_CTRL_STATUS(9, 203),
DEVICE_INFO(10, 300),
INVITE_JOIN(11, 301),
DEVICE_IDENTITY(12, 400),
DEVICE_IDENTITY_ACK(13, 401),
RESPONSE(14, 999),
;

/**
 * Wire numbers as compile-time constants, usable as case labels when switching on a raw number;
 * each matches the second constructor argument of its constant.
 */
public static final int HEARTBEAT_VALUE = 90;
public static final int HELLO_VALUE = 1;
public static final int CERTIFICATE_VALUE = 2;
public static final int CERTIFICATE_ACK_VALUE = 3;
public static final int GROUP_INFO_VALUE = 100;
public static final int DEVICE_STATUS_VALUE = 101;
public static final int DEVICE_CTRL_VALUE = 102;
public static final int SEND_FILE_VALUE = 201;
public static final int SEND_WORD_VALUE = 202;
public static final int FILE_CTRL_STATUS_VALUE = 203;
public static final int DEVICE_INFO_VALUE = 300;
public static final int INVITE_JOIN_VALUE = 301;
public static final int DEVICE_IDENTITY_VALUE = 400;
public static final int DEVICE_IDENTITY_ACK_VALUE = 401;
public static final int RESPONSE_VALUE = 999;


public final int getNumber() { return value; }

public static P2PShareCommand$CmdType valueOf(int value) {
        // Matches on wire number, not index: valueOf(90) gives HEARTBEAT, while valueOf(0) falls
        // to default and returns null.
        switch (value) {
        case 90: return HEARTBEAT;
        case 1: return HELLO;
        case 2: return CERTIFICATE;
        case 3: return CERTIFICATE_ACK;
        case 100: return GROUP_INFO;
        case 101: return DEVICE_STATUS;
        case 102: return DEVICE_CTRL;
        case 201: return SEND_FILE;
        case 202: return SEND_WORD;
        case 203: return FILE_CTRL_STATUS;
        case 300: return DEVICE_INFO;
        case 301: return INVITE_JOIN;
        case 400: return DEVICE_IDENTITY;
        case 401: return DEVICE_IDENTITY_ACK;
        case 999: return RESPONSE;
default: return null;
        }
        }

/**
 * Returns the shared lookup map that protobuf uses to resolve numbers to constants of this enum.
 */
public static Internal.EnumLiteMap<P2PShareCommand$CmdType>
internalGetValueMap() {
        return internalValueMap;
        }
private static Internal.EnumLiteMap<P2PShareCommand$CmdType>
        internalValueMap = new CmdTypeEnumMap();

private final int value;

/**
 * index is accepted but discarded, so getNumber only ever reports value.
 */
P2PShareCommand$CmdType(int index, int value) {
        this.value = value;
        }

        }
