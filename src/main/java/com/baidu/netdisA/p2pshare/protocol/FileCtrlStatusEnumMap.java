/*
 * Lets protobuf code turn a wire number into a file control status value by passing
 * findValueByNumber on to the enum's own static valueOf.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal;

final class FileCtrlStatusEnumMap implements Internal.EnumLiteMap {
    public P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl valueOf(int value) {
      return P2PShareCommand$FileCtrlStatusTCPPacket$FileCtrl.valueOf(value);
    }

	@Override
	public Internal.EnumLite findValueByNumber(int number) {
		return valueOf(number);
	}
}
