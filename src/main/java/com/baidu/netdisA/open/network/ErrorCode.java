/*
 * Declares no members; implementing it supplies no codes or methods.
 */
package com.baidu.netdisA.open.network;

public interface ErrorCode {
}
