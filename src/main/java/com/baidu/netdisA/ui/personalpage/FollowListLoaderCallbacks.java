/*
 * Loads the follow list of the user shown in FollowListActivity from a local content URI. Each
 * loaded cursor is pushed into the activity's adapter, and the cursor's size decides whether the
 * more footer is visible. The loader URI is built from the signed-in account's bduss and the
 * viewed user's uk.
 */
package com.baidu.netdisA.ui.personalpage;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.share.personalpage.storage.db.UserFollowerUri;

class FollowListLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final FollowListActivity activity;

    FollowListLoaderCallbacks(FollowListActivity activity) {
        this.activity = activity;
    }

    public void updateList(Cursor cursor) {
        // A null cursor leaves the adapter and the footer unchanged.
        if (cursor == null) {
            return;
        }
        // swapCursor hands back the old cursor without closing it.
        activity.mAdapter.swapCursor(cursor);

        activity.mFooterView.showFooterRefreshMore();

        // 是否需要显示底部更多
        int count = cursor.getCount();
        // Fewer than 15 rows hides the footer, and 15 or more shows it: 14 rows hide it, 15 show
        // it.
        if (count < 15) {
            activity.mFooterView.setVisibility(View.GONE);
        } else {
            activity.mFooterView.setVisibility(View.VISIBLE);
        }
    }

    /*** 创建CursorLoader */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selectAccount = AccountUtils.getInstance().getBduss();

        Uri contentUriFollow = UserFollowerUri.buildFollowerUri(selectAccount, activity.mCurrentUserInfo.uk);

        return new SafeCursorLoader(activity.getContext(), contentUriFollow, null, null, null, null);
    }

    /** 填充Cursor */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        updateList(data);
    }

    /** 重置Cursor */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
