/*
 * Lets protobuf code turn a wire number into a device control type by passing findValueByNumber on
 * to the enum's own static valueOf.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal;

final class DeviceCtrlTypeEnumMap implements Internal.EnumLiteMap {
    public P2PShareCommand$DeviceCtrlTCPPacket$CtrlType valueOf(int value) {
      return P2PShareCommand$DeviceCtrlTCPPacket$CtrlType.valueOf(value);
    }
    
	@Override
	public Internal.EnumLite findValueByNumber(int number) {
		return valueOf(number);
	}
}
