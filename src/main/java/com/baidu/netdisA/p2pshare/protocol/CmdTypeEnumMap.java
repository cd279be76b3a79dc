/*
 * Adapter protobuf lite uses to look up command types by number: findValueByNumber forwards to the
 * typed valueOf, which asks the command enum itself.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;
import com.google.protobuf.Internal;

/** Maps wire numbers to CmdType values. */
final class CmdTypeEnumMap implements Internal.EnumLiteMap {
	  public P2PShareCommand$CmdType valueOf(int value) { return P2PShareCommand$CmdType.valueOf(value); }

	  
	@Override
	public Internal.EnumLite findValueByNumber(int number) {
		return valueOf(number);
	}
}
