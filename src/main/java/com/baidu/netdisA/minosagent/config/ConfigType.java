/*
 * Empty marker interface in the config package that declares no members.
 */
package com.baidu.netdisA.minosagent.config;

public interface ConfigType {
}
