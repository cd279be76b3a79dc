/*
 * Declares an interface with no constants or methods, so implementing it adds nothing.
 */
package com.baidu.netdisA.cloudp2p.network.api;

public interface ErrorCode {
}
