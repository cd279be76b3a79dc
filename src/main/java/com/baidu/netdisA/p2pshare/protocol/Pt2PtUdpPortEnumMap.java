/*
 * Lets protobuf code turn a wire number into a UDP port value by passing findValueByNumber on to
 * the enum's static valueOf.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal;

final class Pt2PtUdpPortEnumMap implements Internal.EnumLiteMap {
    public P2PShareCommand$Pt2PtUdpPort valueOf(int value) {
      return P2PShareCommand$Pt2PtUdpPort.valueOf(value);
    }

	@Override
	public Internal.EnumLite findValueByNumber(int number) {
		return valueOf(number);
	}
}
