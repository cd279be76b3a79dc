/*
 * Gives each device kind the wire number it is encoded as, from 1 to 6. valueOf turns a number
 * back into a constant, and getNumber returns a constant's number.
 */
package com.baidu.netdisA.p2pshare.protocol;

import com.google.protobuf.Internal;

public enum P2PShareCommand$DeviceType
  implements Internal.EnumLite
{
  IPHONE(0, 1),
  IPAD(1, 2),
  ANDROID(2, 3),
  PC(3, 4),
  MAC(4, 5),
  WINPHONE(5, 6);

  public static final int ANDROID_VALUE = 3;
  public static final int IPAD_VALUE = 2;
  public static final int IPHONE_VALUE = 1;
  public static final int MAC_VALUE = 5;
  public static final int PC_VALUE = 4;
  public static final int WINPHONE_VALUE = 6;
  private static Internal.EnumLiteMap<P2PShareCommand$DeviceType> internalValueMap = new DeviceTypeEnumMap();
  private final int value;

  /**
   * The index argument is not stored. Only value is kept, and getNumber returns it.
   */
  P2PShareCommand$DeviceType(int index, int value)
  {
    this.value = value;
  }

  public static Internal.EnumLiteMap<P2PShareCommand$DeviceType> internalGetValueMap()
  {
    return internalValueMap;
  }

  /**
   * Numbers outside 1 to 6 return null. For example, valueOf(4) returns PC, valueOf(0) returns
   * null, and 6 leaves the switch and returns WINPHONE.
   */
  public static P2PShareCommand$DeviceType valueOf(int number)
  {
    switch (number)
    {
    default:
      return null;
    case 1:
      return IPHONE;
    case 2:
      return IPAD;
    case 3:
      return ANDROID;
    case 4:
      return PC;
    case 5:
      return MAC;
    case 6:
    }
    return WINPHONE;
  }

  @Override
  public final int getNumber()
  {
    return this.value;
  }
}
