package com.baidu.netdisA.cloudfile.constant;

/**
 * Netdisk的错误码，用于app端错误
 **/
public interface NetdiskErrorCode {
}
