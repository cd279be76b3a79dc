/*
 * Lists the account's groups from a cursor loader over the groups URI, keeping rows with
 * is_save_to_contacts=1 and is_banded=0, newest ctime first. onCreate asks the service to list
 * groups and starts the loader; initView sets up the title bar, the empty view in its loading
 * state and the adapter. Each finished load swaps the cursor in and toggles between the list and
 * the no-data view. The optional right button opens the follow-list tabs with style 5, the style
 * FollowListFragment maps to the create-group header and creatGroupListClick.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class GroupListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        ICommonTitleBarClickListener {

    private static final String TAG = "GroupListActivity";

    /**
     * The same id starts the loader in onCreate and destroys it in onDestroy.
     */
    private static int LOADER_ID = 0;

    private static String EXTRA_RIGHT_BUTTON_SHOW = "extra_right_button_show";

    private ListView mGroupList;

    private GroupListAdapter mGroupListAdapter;

    private EmptyView mEmptyView;

    public static void startGroupListActivity(Context context, boolean isRightButtonShow) {
        startGroupListActivity(context, isRightButtonShow, null);
    }

    public static void startGroupListActivity(Context context, boolean isRightButtonShow, Bundle bundle) {
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.putExtra(EXTRA_RIGHT_BUTTON_SHOW, isRightButtonShow);
        if (null != bundle) {
            // putExtras runs after the flag is put, so a bundle holding the same key replaces it.
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void initView() {
        // A missing extra defaults to true, so the right button shows unless the caller turns it
        // off.
        boolean isRightButtonShow = getIntent().getBooleanExtra(EXTRA_RIGHT_BUTTON_SHOW, true);
        if (mTitleBar == null) {
            // Created only when the base class has not already provided one.
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.group_list);
        if(isRightButtonShow){
            mTitleBar.setRightLabel(R.string.ok);
        }
        mTitleBar.setTopTitleBarClickListener(this);
        mEmptyView = (EmptyView) findViewById(R.id.categoryEmptyView);
        mEmptyView.setLoading(R.string.loading);
        mGroupListAdapter = new GroupListAdapter(getContext());
        mGroupList = (ListView) findViewById(R.id.group_list);
        mGroupList.setAdapter(mGroupListAdapter);
        mGroupList.setOnItemClickListener(new GroupListItemClickListener(this));
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content view is set, so it precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        CloudP2pServiceLauncher.listGroups(this, null, 0, true);
        getSupportLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onRightButtonClicked() {
        FollowListTabActivity.startFollowListTabActivity(this, 5);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new SafeCursorLoader(this, GroupUris.groupsUri(AccountUtils.getInstance().getBduss()), null,
                "is_save_to_contacts=1 AND is_banded=0", null, "ctime desc");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSupportLoaderManager().destroyLoader(LOADER_ID);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor is ignored, leaving the loading state up; zero rows show the no-data text
        // and hide the list.
        if (data != null) {
            mGroupListAdapter.swapCursor(data);
            if (data.getCount() <= 0) {
                mEmptyView.setLoadNoData(R.string.group_title_no_data);
                mGroupList.setVisibility(View.GONE);
            } else {
                mGroupList.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets it.
        mGroupListAdapter.swapCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
