/*
 * Groups two empty nested interfaces inside an otherwise empty holder class.
 */
package com.baidu.netdisA.account.constant;

public class PrivilegeChangedConstant {

    public interface BackupPrivilegeChanged {
    }

    public interface UploadPrivilegeChanged {
    }
}
