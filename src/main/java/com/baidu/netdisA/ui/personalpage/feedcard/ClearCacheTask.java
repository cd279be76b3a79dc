/*
 * Deletes the locally stored feed of the user shown by the owning fragment, as this task's
 * doInBackground step, and returns null.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageDataWriter;

class ClearCacheTask extends BaseAsyncTask{

	private final PersonalPageListFragment owningFragment;
	
	ClearCacheTask(PersonalPageListFragment fragment){
		this.owningFragment = fragment;
	}
	
    @Override
    protected Object doInBackground(Object[] params) {
        return deleteUserCache();
    }

    protected Void deleteUserCache() {
        // The writer is keyed by the signed-in bduss; the feed removed belongs to the fragment's
        // mUk, read when the task runs, not when the task was built.
        PersonalPageDataWriter writer = new PersonalPageDataWriter(
                AccountUtils.getInstance().getBduss());
        writer.deleteFeed(NetDiskApplication.getAppContext(),
                this.owningFragment.mUk);
        return null;
    }
	
}
