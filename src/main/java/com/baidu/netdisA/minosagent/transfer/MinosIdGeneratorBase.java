/*
 * Gives subclasses one shared ConcurrentHashMap from key to id, created once per instance.
 */
package com.baidu.netdisA.minosagent.transfer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 默认映射实现
 */
public abstract class MinosIdGeneratorBase implements IMinosIdGenerator {
    protected final ConcurrentHashMap<String, String> idMap = new ConcurrentHashMap<>();
}
