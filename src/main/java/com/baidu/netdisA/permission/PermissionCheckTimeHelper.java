/*
 * Throttles the SMS, call-log and contact permission checks. It keeps one last-check time per type
 * in PersonalConfigStore and compares it with a limit from SystemLimitConfig.
 */
package com.baidu.netdisA.permission;

import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

public class PermissionCheckTimeHelper {

    public boolean isPermissionCheckEnabled() {
        return SystemLimitConfig.getInstance().isPermissionCheckEnabled;
    }

    /**
     * permission check frequency control
     *
     * @return true if should be ignored, false otherwise.
     */
    public boolean shouldCheckPermission(int checkType) {
        boolean breach = false;
        long timeLimit = SystemLimitConfig.getInstance().permissionCheckTimeLimit;
        long currentTime = System.currentTimeMillis();
        switch (checkType) {
            case 3:
                // A missing key reads as 0, so the first check passes. With a limit of 60000 ms, a
                // call 30000 ms after the last stored time returns true. A difference exactly
                // equal to the limit also returns true, because the comparison is strict.
                if (currentTime - PersonalConfigStore.getInstance().getLong("key_contract_permission_check_time", 0L) > timeLimit) {
                    PersonalConfigStore.getInstance()
                            .putLong("key_contract_permission_check_time", currentTime);
                    PersonalConfigStore.getInstance().commit();
                    breach = false;
                } else {
                    breach = true;
                }
                break;
            case 1:
                if (currentTime - PersonalConfigStore.getInstance().getLong("key_sms_permission_check_time", 0L) > timeLimit) {
                    PersonalConfigStore.getInstance()
                            .putLong("key_sms_permission_check_time", currentTime);
                    PersonalConfigStore.getInstance().commit();
                    breach = false;
                } else {
                    breach = true;
                }
                break;
            case 2:
                if (currentTime - PersonalConfigStore.getInstance().getLong("key_call_log_permission_check_time", 0L) > timeLimit) {
                    PersonalConfigStore.getInstance()
                            .putLong("key_call_log_permission_check_time", currentTime);
                    PersonalConfigStore.getInstance().commit();
                    breach = false;
                } else {
                    breach = true;
                }
                break;
        }
        return breach;
    }

}
