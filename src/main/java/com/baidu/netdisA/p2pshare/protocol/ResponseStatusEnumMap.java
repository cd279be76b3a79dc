/*
 * Lets protobuf code turn a wire number into a response status by passing findValueByNumber on to
 * the enum's own static valueOf.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal;

final class ResponseStatusEnumMap implements Internal.EnumLiteMap {
    public P2PShareCommand$ResponseTCPPacket$StatusNumber valueOf(int value) {
      return P2PShareCommand$ResponseTCPPacket$StatusNumber.valueOf(value);
    }

	@Override
	public Internal.EnumLite findValueByNumber(int number) {
		return valueOf(number);
	}
}
