/*
 * Declares an empty interface with no members.
 */
package com.baidu.netdisA.service;

public interface Actions {
}
