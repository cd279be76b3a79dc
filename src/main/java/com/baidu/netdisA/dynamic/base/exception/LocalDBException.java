package com.baidu.netdisA.dynamic.base.exception;

/**
 * 数据库异常
 */
public class LocalDBException extends Exception {
}
