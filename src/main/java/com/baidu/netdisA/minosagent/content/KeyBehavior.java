package com.baidu.netdisA.minosagent.content;

/**
 * 关键行为
 */
public interface KeyBehavior {
}
