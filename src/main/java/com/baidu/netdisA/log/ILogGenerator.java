package com.baidu.netdisA.log;

/**
 * 统计生成器接口
 *
 */
public interface ILogGenerator<T> {

    /**
     * 生成统计文字
     */
    public String generate(T t);

    /**
     * 生成后触发
     */
    public void afterGenerate(T t);
}
