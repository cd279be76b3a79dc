package com.baidu.netdisA.permission;

/**
 * Notifies the result of a runtime permission check.
 */
public interface IPermissionCheckListener {
    /**
     * Called once the check has finished, also when it failed.
     *
     * @param last   result of the read check
     * @param middle result of the write check
     */
    void onPermissionCheckResult(ResultCheckPermission last,
            ResultCheckPermission middle);

    /**
     * NO_CERTAIN is the starting value of each check and stays when the check cannot decide.
     */
    enum ResultCheckPermission {
        GRANTED,
        DECLINED,
        NO_CERTAIN,
    }
}
