/*
 * Loader callbacks that fill FansListActivity's adapter from a fans Uri built from the account's
 * getBduss value and the shown user's uk; each finished load swaps the new cursor into the adapter
 * and decides whether the load-more footer stays visible.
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
import com.baidu.netdisA.share.personalpage.storage.db.UserFansUri;

class FansListLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final FansListActivity activity;

    FansListLoaderCallbacks(FansListActivity activity) {
        this.activity = activity;
    }

    public void onFansLoaded(Cursor cursor) {
        if (cursor != null) {
            // swapCursor replaces the adapter's cursor; a null result leaves the old cursor and
            // footer untouched.
            activity.mAdapter.swapCursor(cursor);
            activity.mFooterView.showFooterRefreshMore();
            // Fewer than 15 rows, for example 12, is taken as no further page, so the footer is
            // hidden; 15 or more keeps it visible for load-more.
            if (cursor.getCount() < 15) {
                activity.mFooterView.setVisibility(View.GONE);
            } else {
                activity.mFooterView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Uri uri = UserFansUri.buildFansUri(AccountUtils.getInstance().getBduss(),
                activity.mCurrentUserInfo.uk);
        return new SafeCursorLoader(activity.getContext(), uri, null, null,
                null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onFansLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
