/*
 * Deletes, on a background thread, the locally stored fans of the user that a FansListActivity is
 * showing. doInBackground calls clearFansRecord, which builds a PersonalPageDataWriter from the
 * account's bduss and removes the rows owned by the activity's current user uk. The task always
 * returns null.
 */
package com.baidu.netdisA.ui.personalpage;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;

/**
 * 清除粉丝记录的异步任务
 * 
 */
class FansListLoadTask extends BaseAsyncTask {
    /**
     * 当前页面对象
     */
    final FansListActivity activity;

    FansListLoadTask(FansListActivity activity) {
        this.activity = activity;
    }

    protected Void clearFansRecord() {
        String bduss = AccountUtils.getInstance().getBduss();
        PersonalPageDataWriter writer = new PersonalPageDataWriter(bduss);
        // mCurrentUserInfo is read off the UI thread here, so the activity must set it before the
        // task is executed.
        writer.deleteFansByOwner(this.activity.getApplicationContext(),
                this.activity.mCurrentUserInfo.uk);
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return clearFansRecord();
    }

}
