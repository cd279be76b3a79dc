/*
 * Declares an interface that holds no constants and no methods.
 */
package com.baidu.netdisA.device.constant;

public interface BroadcastParams {
}
