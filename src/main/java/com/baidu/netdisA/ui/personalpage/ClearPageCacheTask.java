/*
 * Deletes the stored follow list owned by the user the follow-list activity currently shows, from
 * the task's doInBackground step, through a data writer built with the current account's bduss.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;

class ClearPageCacheTask extends BaseAsyncTask {
    final FollowListActivity activity;

    ClearPageCacheTask(FollowListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return clearCache();
    }

    /**
     * Reads activity.mCurrentUserInfo when the task runs, so that field must be set before the
     * task executes; the result is always null.
     */
    protected Void clearCache() {
        PersonalPageDataWriter dataWrite = new PersonalPageDataWriter(
                AccountUtils.getInstance().getBduss());
        dataWrite.deleteFollowsByOwner(activity.getApplicationContext(),
                activity.mCurrentUserInfo.uk);
        return null;
    }
}
