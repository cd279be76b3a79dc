package com.baidu.netdisA.kernel.util;

/**
 * 类继承此接口后，遵循不混淆此类规则
 */
public interface NoProguard {

}
