package com.baidu.netdisA.minosagent.config;

/**
 * 配置生成器标签
 */
public interface IConfigGenerator<T> {
}
