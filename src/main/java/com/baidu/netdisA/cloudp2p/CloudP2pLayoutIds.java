/*
 * Declares no members; it is an empty final holder class.
 */
package com.baidu.netdisA.cloudp2p;

public final class CloudP2pLayoutIds {
}
