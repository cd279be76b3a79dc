package com.baidu.netdisA.backup.pim.constant;

/**
 * 广播要传递的参数
 * 
 * 
 */
public interface BroadcastParams {
}
