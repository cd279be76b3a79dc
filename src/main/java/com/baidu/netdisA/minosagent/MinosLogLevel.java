/*
 * Marker interface with no constants or methods.
 */
package com.baidu.netdisA.minosagent;

public interface MinosLogLevel
{
}
