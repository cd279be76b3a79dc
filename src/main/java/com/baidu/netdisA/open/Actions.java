/*
 * Declares no members; it serves only as a named type in this package.
 */
package com.baidu.netdisA.open;

public interface Actions {
}
