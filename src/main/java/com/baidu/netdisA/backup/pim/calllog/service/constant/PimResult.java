package com.baidu.netdisA.backup.pim.calllog.service.constant;

/**
 * PIM模块相关错误码集合
 * 
 */
public interface PimResult {
}
