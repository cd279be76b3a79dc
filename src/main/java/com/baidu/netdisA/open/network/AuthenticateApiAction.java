/*
 * Declares no members, so implementing it adds no methods or constants.
 */
package com.baidu.netdisA.open.network;

public interface AuthenticateApiAction {
}
