package com.baidu.netdisA.account.constant;

/**
 * Declares no members, so implementing it adds only the type.
 */
public interface PrivilegeChangedConstant$UploadPrivilegeChanged {
}
