package com.baidu.netdisA.account.constant;

/**
 * Declares no members; it holds only the nested types named after it.
 */
public class PrivilegeChangedConstant {
}
