/*
 * Declares an empty interface with no constants or methods.
 */
package com.baidu.netdisA.base.service.constant;

public interface BaseExtras {
}
