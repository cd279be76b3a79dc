/*
 * Feeds the fragment's header from the local user-info store. onCreateLoader builds a URI from the
 * signed-in bduss and the fragment's mUk, and the loader returns an ObjectCursor of UserInfo.
 * onLoadFinished casts the raw result and hands it to bindUserInfo, which sets the header view
 * and, if a title listener is present, the title.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursorLoader;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;
import com.baidu.netdisA.share.personalpage.storage.db.UserInfoUri;

class UserInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks{

	private final PersonalPageListFragment owningFragment;
	
	UserInfoLoaderCallbacks(PersonalPageListFragment fragment){
		this.owningFragment = fragment;
	}
	
    public void bindUserInfo(ObjectCursor<UserInfo> cursor) {
        // Only the first row is read; a null or empty cursor leaves both header and title
        // unchanged.
        if (cursor != null && cursor.moveToFirst()) {
            UserInfo userInfo = cursor.create();
            this.owningFragment.mPersonalHomeHeaderView.setUserView(userInfo);
            if (this.owningFragment.mTitleStateChangeListener != null) {
                this.owningFragment.mTitleStateChangeListener.setTitle(userInfo.name);
            }
        }
    }

    @Override
    public Loader<ObjectCursor<UserInfo>> onCreateLoader(int id,
            Bundle args) {
        Uri uri = UserInfoUri.buildUserUri(AccountUtils.getInstance()
                .getBduss(), this.owningFragment.mUk);
        return new ObjectCursorLoader<UserInfo>(this.owningFragment.getContext(), uri, null, null, null, null, UserInfo.FACTORY);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindUserInfo((ObjectCursor<UserInfo>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

}
