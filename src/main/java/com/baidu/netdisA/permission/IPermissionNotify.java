/*
 * Declares no members and serves only as a type.
 */
package com.baidu.netdisA.permission;

public interface IPermissionNotify {
}
