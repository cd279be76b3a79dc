/*
 * Declares an empty public class that holds no state and no behaviour.
 */
package com.baidu.netdisA.device.devicepush.ui;

public class DevicePushPlaceholder {
}
