/*
 * Declares a single no-argument apply operation for a statistics field.
 */
package com.baidu.netdisA.log;

/**
 * 统计字段相关信息
 *
 */
public interface ILogField {
    public void apply();
}
