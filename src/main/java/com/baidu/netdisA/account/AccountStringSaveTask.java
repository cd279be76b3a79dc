package com.baidu.netdisA.account;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;

class AccountStringSaveTask extends BaseAsyncTask {

    final AccountUtils accountUtils;

    AccountStringSaveTask(AccountUtils accountUtils) {
        super();
        this.accountUtils = accountUtils;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // AccountUtils runs this task raw, so params arrives as an Object[]; each entry is cast.
        return saveStrings((String) params[0], (String) params[1]);
    }

    /**
     * params[0] is the uid and params[1] the lock code. Extra entries are ignored, and fewer than two
     * throw.
     */
    protected Void saveStrings(String... params) {
        final String key = params[0];
        final String value = params[1];
        accountUtils.storage.setLockPassword(key, value);
        return null;
    }

}
