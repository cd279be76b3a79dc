package com.baidu.netdisA.cloudfile.constant;

/**
 * PCS 错误码
 */
public interface PCSErrorCode {
}
