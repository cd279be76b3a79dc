package com.baidu.netdisA.minosagent.content;

/**
 * Empty marker interface; it declares no members.
 */
public interface Separator {
}
