/*
 * Background task that runs AccountUtils.saveAccountBundle off the caller's thread. It ignores any
 * params and always returns null.
 */
package com.baidu.netdisA.account;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;

class AccountRefreshTask extends BaseAsyncTask {

    final AccountUtils accountUtils;

    AccountRefreshTask(AccountUtils accountUtils) {
        super();
        this.accountUtils = accountUtils;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return executeTask();
    }

    protected Void executeTask() {
        accountUtils.saveAccountBundle();
        return null;
    }
}
