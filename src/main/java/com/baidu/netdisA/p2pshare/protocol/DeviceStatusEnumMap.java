/*
 * Lets protobuf code turn a wire number into a device status value by passing findValueByNumber on
 * to the enum's own static valueOf.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal;

final class DeviceStatusEnumMap implements Internal.EnumLiteMap {
    public P2PShareCommand$DeviceStatusTCPPacket$Status valueOf(int value) {
      return P2PShareCommand$DeviceStatusTCPPacket$Status.valueOf(value);
    }

	@Override
	public Internal.EnumLite findValueByNumber(int number) {
		return valueOf(number);
	}
}
