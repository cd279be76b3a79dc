/*
 * Turns a wire number into a device type for protobuf by passing findValueByNumber on to the
 * enum's static valueOf.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal;

final class DeviceTypeEnumMap implements Internal.EnumLiteMap {
    public P2PShareCommand$DeviceType valueOf(int value) {
      return P2PShareCommand$DeviceType.valueOf(value);
    }

	@Override
	public Internal.EnumLite findValueByNumber(int number) {
		return valueOf(number);
	}
}
