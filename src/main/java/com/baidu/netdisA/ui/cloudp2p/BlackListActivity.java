/*
 * Shows the blocked users held by a content provider and lets the user unblock them. onCreate
 * starts a cursor loader on the blacklist URI and asks the service for the list. The loader fills
 * the adapter, and GetResultReceiver only ends the pull-to-refresh. deleteBlack marks a uk in
 * mDeletingItems and rebinds the rows before it sends the unblock request. DeleteResultReceiver
 * clears that mark, rebinds the rows and shows a toast for the result.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

public class BlackListActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, ICommonTitleBarClickListener {

    private static final String TAG = "BlackListActivity";

    SimpleCursorAdapter mAdapter;
    PullWidgetListView mListView;
    private EmptyView mEmptyView;
    /**
     * Holds the uks with an unblock request in flight. An entry is removed when the request
     * returns, whether it succeeded or failed.
     */
    LongSparseArray<Boolean> mDeletingItems;
    /**
     * The binder is built with this activity, so it can reach the activity's fields while rows
     * bind.
     */
    private SimpleCursorAdapter.ViewBinder mViewBinder = new BlackListViewBinder(this);

    final void getBlackList() {
        final GetResultReceiver receiver = new GetResultReceiver(this, new Handler());
        // Called with 0 and 20; the reply only ends the refresh, and rows arrive through the
        // loader.
        CloudP2pServiceLauncher.listBlackRelation(this, receiver, 0, 20);
    }

    final void deleteBlack(long blackUk, String blackName) {
        final DeleteResultReceiver receiver = new DeleteResultReceiver(this,
                blackUk, blackName, new Handler());
        // Marks the uk before the request goes out and rebinds the rows; the map is created in
        // onCreate, so this must not run before that.
        mDeletingItems.put(blackUk, true);
        mAdapter.notifyDataSetChanged();
        CloudP2pServiceLauncher.unblockRelation(this, receiver, blackUk);
        NetdiskStatisticsLogForMutilFields.getInstance()
                .recordEvent("remove_blacklist");
    }

    private void initListener(){
        mTitleBar.setTopTitleBarClickListener(this);
        mListView.setOnRefreshListener(new BlackListRefreshListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setCenterLabel(R.string.blacklist_title);
        mTitleBar.setRightLayoutVisible(false);
        mListView = ((PullWidgetListView) findViewById(R.id.black_list));
        mListView.setKeyOfRefreshCompleteTime("pull_to_refresh_black_list");
        mEmptyView = (EmptyView) findViewById(R.id.empty_layout);
        mEmptyView.setLoading(R.string.friend_list_loading);
        // uk is bound twice, to the delete and the blocking views; the from and to arrays must
        // stay the same length and in the same order.
        mAdapter = new SimpleCursorAdapter(this, R.layout.activity_black_list_2,
                null, new String[] { "avatar_url", "name",
                "uk", "uk" },
                new int[] { R.id.avatar, R.id.name, R.id.delete, R.id.blocking }, 0);
        mAdapter.setViewBinder(mViewBinder);
        mListView.setAdapter(mAdapter);
        initListener();
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader starts before mDeletingItems exists and before the first list request is
        // sent.
        getSupportLoaderManager().initLoader(0, null, this);
        mDeletingItems = new LongSparseArray<Boolean>();
        getBlackList();
        NetdiskStatisticsLogForMutilFields.getInstance()
                .recordEvent("enter_blacklist");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The URI is built from the current account's Bduss; rows come newest first, by _id
        // descending.
        return new SafeCursorLoader(this, PeopleUris.buildBlacklistUri(
                AccountUtils.getInstance().getBduss()), null, null, null,
                "_id DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mAdapter.swapCursor(cursor);
        // A null or empty cursor replaces the loading state with the empty message and hides the
        // list.
        if (cursor != null && cursor.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setLoadNoData(R.string.blacklist_empty);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's hold on the cursor before the loader releases it.
        mAdapter.swapCursor(null);
    }

    static class DeleteResultReceiver extends WeakRefResultReceiver<BlackListActivity> {

        /**
         * The uk is kept to clear the mark when the reply comes, and the name fills the success
         * toast.
         */
        private long mUk;
        private String mName;

        DeleteResultReceiver(BlackListActivity blackListActivity,
                long blackUk, String blackName, Handler handler) {
            super(blackListActivity, handler);
            mUk = blackUk;
            mName = blackName;
        }

        @Override
        protected void onResult(@NonNull BlackListActivity activity, int resultCode,
                Bundle resultData) {
            // Both branches clear the mark and rebind the rows; only code 1 counts as success.
            if (resultCode == 1) {
                activity.mDeletingItems.delete(mUk);
                activity.mAdapter.notifyDataSetChanged();
                ToastHelper.showLongToast(activity.getString(R.string.blacklist_removed, mName));
            } else {
                activity.mDeletingItems.delete(mUk);
                activity.mAdapter.notifyDataSetChanged();
                // When handleNetworkError returns true, no failure toast is shown here.
                final boolean isNetworkError = CloudP2pServiceLauncher
                        .handleNetworkError(resultData);
                if (!isNetworkError) {
                    ToastHelper.showLongToast(R.string.blacklist_remove_failed);
                }
            }
        }
    }

    static class GetResultReceiver extends WeakRefResultReceiver<BlackListActivity> {

        GetResultReceiver(BlackListActivity activity, Handler handler) {
            super(activity, handler);
        }

        @Override
        protected void onResult(@NonNull BlackListActivity activity, int resultCode,
                Bundle resultData) {
            if (activity != null) {
                // Ends the pull-to-refresh whatever result code comes back.
                activity.mListView.onRefreshComplete(true);
            }
        }
    }
}
