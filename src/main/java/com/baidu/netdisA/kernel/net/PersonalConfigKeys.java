package com.baidu.netdisA.kernel.net;

/**
 * 个人设置及应用设置各项配置标识
 */
public interface PersonalConfigKeys {

}
