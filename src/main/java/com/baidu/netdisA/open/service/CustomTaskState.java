/*
 * Marker interface that defines no task states.
 */
package com.baidu.netdisA.open.service;

public interface CustomTaskState {
    // 无自定义TaskState
}
