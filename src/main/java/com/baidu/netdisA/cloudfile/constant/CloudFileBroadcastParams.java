package com.baidu.netdisA.cloudfile.constant;

/**
 * 广播相关参数。
 */
public interface CloudFileBroadcastParams {
}
