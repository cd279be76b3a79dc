/*
 * Marker interface that declares no extras.
 */
package com.baidu.netdisA.open.service;

public interface Extras {
    // 没有其他Extras
}
