/*
 * Declares an empty final class with no members; the other types in this package carry its name as
 * a prefix.
 */
package com.baidu.netdisA.p2pshare.protocol;

public final class P2PShareCommand {
}
