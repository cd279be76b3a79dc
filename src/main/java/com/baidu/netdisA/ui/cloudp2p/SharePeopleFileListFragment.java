/*
 * Lists the rows at a people-category or group-category URI built from the host activity's origin
 * URI, and opens ShareFileActivity for the tapped row. A CursorLoader fills
 * SharePeopleFileListAdapter from the local provider, while loadObjectListFromServer asks
 * CloudP2pServiceLauncher for the same list and GetCategoryListResultReceiver handles the reply.
 * Two package-private flags coordinate these two paths: isLoadServerData marks a request in flight
 * and isLoadLocalData marks a loader delivery still expected. Each side shows the empty view only
 * when the adapter is empty and the other side is idle. The host must be a
 * CategoryFileListActivity, because its origin URI and people flag are read through a cast.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.CategoryUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleCategoryUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.ui.view.IPagerFragment;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;

/**
 * 所有共享人和群组列表的Fragment
 */
public class SharePeopleFileListFragment extends BaseFragment implements
        LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener,
        IPagerFragment,
        ICommonTitleBarClickListener,
        ITitleBarSelectedModeListener {

    private static final String TAG = "SharePeopleFileFragment";

    // The loader's unique id. Loader ids are specific to the Activity or Fragment in which they
    // reside.
    private static final int LOADER_ID = 0;

    /**
     * Package-private, like the view fields and flags below, because GetCategoryListResultReceiver
     * reads and updates them directly.
     */
    SharePeopleFileListAdapter mAdapter;
    PullWidgetListView mObjectListListView;

    EmptyView mBodyEmptyView;

    private final GetCategoryListResultReceiver mGetCategoryListResultReceiver
            = new GetCategoryListResultReceiver(this, new Handler());

    private static final int UPADATE_THROTTLE = 500;// ms
    /**
     * Only one of mGid and mUk is parsed from the origin URI, depending on mIsPeople; the other
     * stays 0.
     */
    private long mGid = 0;
    private long mUk = 0;
    private Uri mUri;
    private boolean mIsPeople;

    boolean isLoadServerData = false;
    boolean isLoadLocalData = false;

    private void initEmtyAndLoadingPage() {
        mBodyEmptyView = (EmptyView) findViewById(R.id.body_empty_view);
    }

    private void initListView() {
        //初始化listView
        mObjectListListView = (PullWidgetListView) findViewById(R.id.object_list_listview);

        mAdapter = new SharePeopleFileListAdapter(getActivity());

        mObjectListListView.setIsShowUpdateTime(false);
        mObjectListListView.setAdapter(mAdapter);
        //为listview添加监听
        initListViewListener();
    }

    private void initListViewListener() {
        mObjectListListView.setOnItemClickListener(this);
        mObjectListListView.setOnRefreshListener(new SharePeopleFileListRefreshListener(this));
        mObjectListListView.setSelection(0);

        // Starts the refresh header right away, because initView sends a server request
        // immediately after this setup.
        mObjectListListView.showHeaderRefreshing();
    }

    private void initUriData() {
        Uri originUri = ((CategoryFileListActivity) getActivity()).getOriginUri();
        mIsPeople = ((CategoryFileListActivity) getActivity()).getIsPeople();
        if (mIsPeople) {
            // parseId reads the URI's last path segment as a number; for example, an origin URI
            // ending in /42 gives 42, and a non-numeric segment throws.
            mUk = ContentUris.parseId(originUri);
            mUri = PeopleCategoryUris.buildFromUsersUri(mUk, AccountUtils.getInstance().getBduss());
        } else {
            mGid = ContentUris.parseId(originUri);
            mUri = CategoryUris.fromUsersUri(mGid, AccountUtils.getInstance().getBduss());
        }
        new StringBuilder("mIsPeople: ").append(mIsPeople);
        new StringBuilder("mUri: ").append(mUri);
        new StringBuilder("mUk: ").append(mUk);
        new StringBuilder("mGid: ").append(mGid);
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // The order matters here. The layout must exist before views are looked up, and
        // initUriData must set mUri and mIsPeople before initLoader, because onCreateLoader and
        // loadObjectListFromServer both read them.
        mLayoutView = inflater.inflate(R.layout.fragment_share_people_list, null, false);
        initEmtyAndLoadingPage();
        initListView();
        initUriData();
        getLoaderManager().initLoader(LOADER_ID, null, this);
        loadObjectListFromServer();
    }

    final void loadObjectListFromServer() {
        // The guard drops any call made while a request is still pending; only the receiver clears
        // isLoadServerData, once it handles the reply.
        if (!isLoadServerData) {
            if (mIsPeople) {
                CloudP2pServiceLauncher.getCategoryList(getActivity(), mGetCategoryListResultReceiver,
                        1, mUk, 2);
            } else {
                CloudP2pServiceLauncher.getCategoryList(getActivity(), mGetCategoryListResultReceiver,
                        2, mGid, 2);
            }
            isLoadServerData = true;
            // Marking a local load as pending stops the receiver from showing the empty view
            // before the loader's next delivery.
            isLoadLocalData = true;
        }
    }

    public static SharePeopleFileListFragment newInstance() {
        // The arguments bundle is empty; everything the fragment needs comes from the host
        // activity.
        SharePeopleFileListFragment fragment = new SharePeopleFileListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onBackButtonClicked() {
        getActivity().finish();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The two projections differ only in their fourth column. The adapter uses avatar_url,
        // name and msg_count, and onItemClick reads uk and name.
        final String[] projection = mIsPeople
                ? new String[]{
                "_id",
                "uk",
                "avatar_url",
                "conversation_uk",
                "msg_count",
                "name",
                "pinyin_index",
        }
                : new String[]{
                "_id",
                "uk",
                "avatar_url",
                "group_id",
                "msg_count",
                "name",
                "pinyin_index",
        };
        final CursorLoader cursorLoader = new SafeCursorLoader(getContext(), mUri, projection, null, null,
                "pinyin_index ASC ");
        // Sets the minimum gap, in milliseconds, between loader deliveries caused by content
        // changes.
        cursorLoader.setUpdateThrottle(UPADATE_THROTTLE);
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initView(inflater, container);
        return mLayoutView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the loader explicitly so it stops delivering once the fragment is gone.
        getLoaderManager().destroyLoader(LOADER_ID);
    }

    @Override
    public void onFragmentChanged(boolean visible) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // CursorAdapter.getItem moves the cursor to the row and returns it, so the reads below
        // come from the tapped row. Going through parent.getAdapter() keeps the position
        // consistent with any list header.
        Cursor cursor = (Cursor) parent.getAdapter().getItem(position);

        long uk = cursor.getLong(cursor.getColumnIndex("uk"));
        String userName = cursor.getString(cursor.getColumnIndex("name"));
        Uri originUri = ((CategoryFileListActivity) getActivity()).getOriginUri();

        // The category id depends only on whether the list shows people or a group.
        final int categoryId = mIsPeople ? 6 : 3;

        ShareFileActivity.startShareFileActivity(getActivity(), originUri, categoryId, 0L, uk, 0, userName);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves the old cursor open for the loader that owns it.
        mAdapter.swapCursor(data);
        isLoadLocalData = false;
        // Example: an empty cursor that arrives while a server request is pending keeps the list
        // visible with its refresh header. The receiver then decides on the empty view when the
        // reply arrives.
        if (mAdapter.isEmpty() && !isLoadServerData) {
            mObjectListListView.setVisibility(View.GONE);
            mObjectListListView.setIsRefreshable(false);
            mBodyEmptyView.setVisibility(View.VISIBLE);
            mBodyEmptyView.setRefreshVisibility(View.VISIBLE);
            mBodyEmptyView.setRefreshListener(new SharePeopleFileListRetryClickListener(this));
            mBodyEmptyView.setEmptyText(R.string.empty_text_share_people_file);
        } else {
            mObjectListListView.setVisibility(View.VISIBLE);
            mObjectListListView.setIsRefreshable(true);
            mBodyEmptyView.setVisibility(View.GONE);
            mBodyEmptyView.setRefreshVisibility(View.GONE);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the adapter from the cursor the loader is releasing.
        mAdapter.changeCursor(null);
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onSelectAllClick() {

    }
}
