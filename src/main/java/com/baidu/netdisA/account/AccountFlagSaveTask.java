/*
 * Background task that stores the lock-password-enabled flag for a name through AccountUtils'
 * storage. params[0] must be a String and params[1] a Boolean.
 */
package com.baidu.netdisA.account;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;

class AccountFlagSaveTask extends BaseAsyncTask {

    final AccountUtils accountUtils;

    AccountFlagSaveTask(AccountUtils accountUtils) {
        super();
        this.accountUtils = accountUtils;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return saveFlag(params);
    }

    protected Void saveFlag(Object... params) {
        String name = (String) params[0];
        // A null or non-Boolean entry throws here, since the value is cast and unboxed.
        boolean value = (Boolean) params[1];
        accountUtils.storage.setLockPasswordEnabled(name, value);
        return null;
    }
}
