package com.baidu.netdisA.account;

/**
 * Declares no members.
 */
public interface AccountUtils$ILevel {
}
