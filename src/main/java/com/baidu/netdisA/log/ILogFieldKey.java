/*
 * Empty interface with no members, usable only as a type marker.
 */
package com.baidu.netdisA.log;

public interface ILogFieldKey {
}
