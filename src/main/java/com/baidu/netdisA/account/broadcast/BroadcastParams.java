/*
 * Declares an empty interface with no constants or methods.
 */
package com.baidu.netdisA.account.broadcast;

public interface BroadcastParams {
}
