/*
 * Clears the saved account entries from ConfigStore when the task runs in the background. The
 * params passed to the task are ignored. All fourteen keys are removed first, and then one commit
 * follows.
 */
package com.baidu.netdisA.account;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

/**
 * Removes the stored account keys from ConfigStore, not PersonalConfigStore. The background result is
 * always null.
 */
class AccountConfigClearTask extends BaseAsyncTask {

    final AccountUtils accountUtils;

    AccountConfigClearTask(AccountUtils accountUtils) {
        super();
        this.accountUtils = accountUtils;
    }

    private void clearAccountConfig(){
        ConfigStore.getInstance().remove("account_name");
        ConfigStore.getInstance().remove("account_uid");
        ConfigStore.getInstance().remove("account_bduss");
        ConfigStore.getInstance().remove("account_ptoken");
        ConfigStore.getInstance().remove("account_stoken");
        ConfigStore.getInstance().remove("account_auth");
        ConfigStore.getInstance().remove("account_weakpass");
        ConfigStore.getInstance().remove("account_os_type");
        ConfigStore.getInstance().remove("account_os_sex");
        ConfigStore.getInstance().remove("account_os_headurl");
        ConfigStore.getInstance().remove("account_os_is_binded");
        ConfigStore.getInstance().remove("account_os_username");
        ConfigStore.getInstance().remove("account_type");
        ConfigStore.getInstance().remove("frist_login");
        // The commit comes only after all fourteen removals, so no key is committed on its own
        // partway through the list.
        ConfigStore.getInstance().commit();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The task's params are not used. The work is delegated to executeTask, whose null becomes
        // the task result.
        return executeTask();
    }

    protected Void executeTask() {
        clearAccountConfig();
        return null;
    }
}
