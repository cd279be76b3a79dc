/*
 * Declares an empty interface with no members.
 */
package com.baidu.netdisA.cloudp2p.broadcast;

public interface BroadcastParams {

}
