/*
 * Shows a count per file category for one conversation with a person or one group, and opens the
 * file list for a tapped category. onCreateView inflates the layout, reads the target uk or gid
 * from the host CategoryFileListActivity's URI, starts a CursorLoader on the matching category URI
 * and at once asks CloudP2pServiceLauncher for the category list, with
 * GetCategoryListResultReceiver handling the reply. The isLoadServerData and isLoadLocalData flags
 * are shared by onLoadFinished and that receiver so that an empty cursor shows the empty view only
 * when no load is still pending. A tap starts ShareFileActivity for the category and logs a
 * statistics event.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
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
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields.StatisticsKeys;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.view.IPagerFragment;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.util.ToastHelper;

public class FileTypeFileListFragment extends BaseFragment
        implements
            LoaderManager.LoaderCallbacks<Cursor>,
            AdapterView.OnItemClickListener,
            IPagerFragment,
            ICommonTitleBarClickListener,
            ITitleBarSelectedModeListener {

    @SuppressWarnings("unused")
    private static final String TAG = FileTypeFileListFragment.class.getSimpleName();

    /**
     * Id of the only loader; onDestroy destroys the same id.
     */
    private static final int LOADER_ID = 0;

    /**
     * SQL ORDER BY expression, built once in the static block, that ranks rows by the position of
     * their category in SORTED_LIST.
     */
    public static final String SORT_DEFAULT;

    /**
     * Milliseconds the CursorLoader waits between delivering loads, so a burst of provider changes
     * yields at most one reload per 500 ms.
     */
    private static final int UPADATE_THROTTLE = 500;

    // Display order of the categories
    private static final int[] SORTED_LIST = {
            3, 1, 2,
            4, 7, 5,
            6
    };
    static {
        // For SORTED_LIST {3,1,2,4,7,5,6} the loop yields " (CASE WHEN category='3' THEN 0 WHEN
        // category='1' THEN 1 ... WHEN category='6' THEN 6 ELSE 7 END) ASC", so category 3 sorts
        // first and category 6 last among the listed ones.
        StringBuilder sb = new StringBuilder();
        sb.append(" (CASE");
        for (int i = 0; i < SORTED_LIST.length; i++) {
            sb.append(" WHEN ").append("category").append("='").append(SORTED_LIST[i])
                    .append("' THEN ")
                    .append(i);
        }
        // The ELSE rank equals the array length, one past the last index, so any category missing
        // from SORTED_LIST sorts after all listed ones.
        sb.append(" ELSE ").append(SORTED_LIST.length).append(" END) ASC");
        SORT_DEFAULT = sb.toString();
    }

    /**
     * Group id, parsed from the origin URI only when the list is for a group; stays 0 otherwise.
     */
    private long mGid = 0;

    /**
     * Peer uk, set only when the list is for a person; stays 0 otherwise.
     */
    private long mUk = 0;

    /**
     * Category content URI chosen in initUriData; onCreateLoader queries it, so initUriData must
     * run before the loader is created.
     */
    private Uri mUri;

    PullWidgetListView mObjectListListView;

    FileTypeFileListAdapter mAdapter;

    EmptyView mBodyEmptyView;

    /**
     * True when the origin is a person rather than a group; it picks the URI, the projection
     * columns, the server request type and the relation type passed to ShareFileActivity.
     */
    private boolean mIsPeople;

    /**
     * Set while a server request is outstanding; it blocks a second request in
     * loadObjectListFromServer and stops onLoadFinished from showing the empty view while results
     * may still come.
     */
    boolean isLoadServerData = false;

    /**
     * Set with each server request and cleared when a cursor arrives or the receiver gets a
     * success or error; the receiver shows the empty view only when it is clear.
     */
    boolean isLoadLocalData = false;

    /**
     * Built with a Handler on the thread that constructs the fragment, so onResult is delivered on
     * that thread's looper.
     */
    private final GetCategoryListResultReceiver mResultReceiver = new GetCategoryListResultReceiver(this, new Handler());

    private void initEmtyAndLoadingPage() {
        mBodyEmptyView = (EmptyView)findViewById(R.id.body_container_frame_empty);
    }

    private void initListView() {
        mObjectListListView = (PullWidgetListView)findViewById(R.id.file_list);
        mAdapter = new FileTypeFileListAdapter(getActivity());
        mObjectListListView.setIsShowUpdateTime(false);
        mObjectListListView.setAdapter(mAdapter);
        initListViewListener();
    }

    private void initListViewListener() {
        mObjectListListView.setOnItemClickListener(this);
        mObjectListListView.setOnRefreshListener(new FileTypeRefreshListener(this));
        mObjectListListView.setSelection(0);
        // The header shows refreshing from the start; the receiver ends it with
        // onRefreshComplete(false) once the server replies.
        mObjectListListView.showHeaderRefreshing();
    }

    private void initUriData() {
        // The host must be a CategoryFileListActivity or the cast fails; the numeric last path
        // segment of its URI is the uk for a person or the gid for a group.
        final Uri originUri = ((CategoryFileListActivity)getActivity()).getOriginUri();
        mIsPeople = ((CategoryFileListActivity)getActivity()).getIsPeople();
        if (mIsPeople) {
            mUk = ContentUris.parseId(originUri);
            // Both URI builders take the id together with the value of AccountUtils getBduss().
            mUri = PeopleCategoryUris.buildFileTypesUri(mUk, AccountUtils.getInstance().getBduss());
        } else {
            mGid = ContentUris.parseId(originUri);
            mUri = CategoryUris.fileTypesUri(mGid, AccountUtils.getInstance().getBduss());
        }

        new StringBuilder("mIsPeople: ").append(mIsPeople);
        new StringBuilder("mUri: ").append(mUri);
        new StringBuilder("mUk: ").append(mUk);
        new StringBuilder("mGid: ").append(mGid);
        new StringBuilder("SORT_DEFAULT: ").append(SORT_DEFAULT);
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mLayoutView = inflater.inflate(R.layout.file_list_info, null, false);

        initEmtyAndLoadingPage();
        initListView();
        // initUriData runs before initLoader because onCreateLoader reads mUri and mIsPeople.
        initUriData();

        // The local query and the server request start together and either may finish first, which
        // is what the two loading flags track.
        getLoaderManager().initLoader(LOADER_ID, null, this);

        loadObjectListFromServer();
    }

    /**
     * Sends at most one category-list request at a time: nothing is sent while isLoadServerData is
     * set. A person is requested with type 1 and the uk, a group with type 2 and the gid.
     */
    final void loadObjectListFromServer() {
        if (isLoadServerData == false) {
            if (mIsPeople) {
                CloudP2pServiceLauncher.getCategoryList(getActivity(), mResultReceiver, 1,
                        mUk,
                        3);
            } else {
                CloudP2pServiceLauncher.getCategoryList(getActivity(), mResultReceiver, 2, mGid,
                        3);
            }
            // Both flags are set together; the receiver clears isLoadServerData when it finishes,
            // and either a delivered cursor or the receiver clears isLoadLocalData.
            isLoadServerData = true;
            isLoadLocalData = true;
        }
    }

    public static FileTypeFileListFragment newInstance() {
        final FileTypeFileListFragment fragment = new FileTypeFileListFragment();
        // Arguments start as an empty Bundle; the target comes from the host activity, not from
        // arguments.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onBackButtonClicked() {
        // Back closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onCancelClick() {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The second column differs by target, conversation_uk for a person and group_id for a
        // group; category and msg_count are what FileTypeFileListAdapter binds.
        final String[] projection = mIsPeople ? new String[] {"_id", "conversation_uk", "category", "msg_count"}
                : new String[] {"_id", "group_id", "category", "msg_count"};

        final CursorLoader loader = new SafeCursorLoader(getContext(), mUri, projection, null, null, SORT_DEFAULT);
        loader.setUpdateThrottle(UPADATE_THROTTLE);

        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater, container);
        return mLayoutView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the loader triggers onLoaderReset, which drops the adapter's cursor.
        getLoaderManager().destroyLoader(LOADER_ID);
    }

    @Override
    public void onFragmentChanged(boolean visible) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // CursorAdapter.getItem moves the shared cursor to the tapped position and returns it, so
        // the category is read from that row.
        final Cursor cursor = (Cursor)parent.getAdapter().getItem(position);
        final int category = cursor.getInt(cursor.getColumnIndex("category"));
        // Starts at the video title, so a category outside 1 to 7 still opens with that title.
        int categoryNameId = R.string.category_title_video;
        switch (category) {
            case 1:
                categoryNameId = R.string.category_title_apk;
                break;
            case 2:
                categoryNameId = R.string.category_title_doc;
                break;
            case 3:
                categoryNameId = R.string.category_title_image;
                break;
            case 4:
                categoryNameId = R.string.category_title_music;
                break;
            case 5:
                categoryNameId = R.string.category_title_other;
                break;
            case 6:
                categoryNameId = R.string.category_title_video;
                break;
            case 7:
                categoryNameId = R.string.category_title_zip;
                break;
            default:
                break;
        }

        final String categoryName = getActivity().getResources().getString(categoryNameId);

        final Uri originUri = ((CategoryFileListActivity)getActivity()).getOriginUri();
        // The untouched origin URI, the category number, its title and two zero longs go to
        // ShareFileActivity with this relation type.
        final int relationType = mIsPeople ? 8 : 5;
        ShareFileActivity.startShareFileActivity(getActivity(), originUri, relationType,
                0L, 0L, category, categoryName);

        // The bounds check keeps the index into StatisticsKeys.categoryKeys valid; category 0,
        // negatives and values past the array are not logged, while category 3 logs
        // categoryKeys[3].
        if (category > 0 && category < StatisticsKeys.categoryKeys.length) {
            final String grpOrGeneral =
                    mIsPeople ? "file_category_people" : "file_category_group";
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_file_category_click", grpOrGeneral,
                    StatisticsKeys.categoryKeys[category]);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the previous cursor; the loader owns and closes the cursors it
        // delivers.
        mAdapter.swapCursor(data);
        // A delivered cursor means local loading is done, whatever the server state.
        isLoadLocalData = false;

        // An empty cursor counts as no data only when no server request is outstanding; while one
        // is, the list stays visible for the pending result. The empty view's refresh button gets
        // a FileTypeRefreshClickListener holding this fragment.
        if (mAdapter.isEmpty() && isLoadServerData == false) {
            mObjectListListView.setVisibility(View.GONE);
            mObjectListListView.setIsRefreshable(false);
            mBodyEmptyView.setVisibility(View.VISIBLE);
            mBodyEmptyView.setRefreshVisibility(View.VISIBLE);
            mBodyEmptyView.setRefreshListener(new FileTypeRefreshClickListener(this));
            mBodyEmptyView.setEmptyText(R.string.empty_category);
        } else {
            mObjectListListView.setVisibility(View.VISIBLE);
            mObjectListListView.setIsRefreshable(true);
            mBodyEmptyView.setVisibility(View.GONE);
            mBodyEmptyView.setRefreshVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // changeCursor(null) closes the old cursor, which must not be used after the loader
        // resets.
        mAdapter.changeCursor(null);
    }

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    public void onSelectAllClick() {
    }

    /**
     * Static, so it holds no implicit reference to the fragment; the fragment reaches onResult
     * through WeakRefResultReceiver.
     */
    static class GetCategoryListResultReceiver extends WeakRefResultReceiver<FileTypeFileListFragment> {

        public GetCategoryListResultReceiver(FileTypeFileListFragment referent, final Handler handler) {
            super(referent, handler);
        }

        @Override
        protected void onResult(@NonNull FileTypeFileListFragment fragment, int resultCode, Bundle resultData) {
            // Results for a fragment whose activity is gone or finishing are dropped before any
            // view or flag is touched.
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            switch (resultCode) {
                // Code 1 with a RESULT of 0 clears isLoadLocalData; code 1 with any other RESULT
                // leaves it unchanged, which can keep the list visible below.
                case 1:
                    if (resultData.getInt("com.baidu.netdisA.RESULT") == 0) {
                        fragment.isLoadLocalData = false;
                    }
                    break;
                case 2:
                    // When handleNetworkError returns true the toasts below are skipped, but the
                    // flags and views are still updated.
                    if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            final int error = resultData.getInt("com.baidu.netdisA.ERROR");
                            final RemoteExceptionInfo ei =
                                    (RemoteExceptionInfo)resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                            // If the account handler consumes the error, this returns early. It
                            // skips the view update below, so the refresh header and
                            // isLoadServerData are reset first.
                            if (new AccountErrorHandler().handleErrorCode(fragment.getActivity(), error)
                                    || new AccountErrorHandler().handleRemoteException(fragment.getActivity(), ei)) {
                                fragment.mObjectListListView.onRefreshComplete(false);
                                fragment.isLoadServerData = false;
                                return;
                            }
                            // pull_message_error is passed as the default resource for
                            // getTransferErrorRes.
                            final int errorRes = CloudP2pServiceLauncher.getTransferErrorRes(error,
                                    R.string.pull_message_error);
                            fragment.getContext();
                            ToastHelper.setAndShowLongToast(errorRes);
                        } else {
                            fragment.getContext();
                            ToastHelper.showToast(R.string.pull_message_error);
                        }
                    }
                    // Every error result counts as local loading done, so an empty list can fall
                    // through to the empty view.
                    fragment.isLoadLocalData = false;
                    break;
            }

            // Ends the header refresh started in initListViewListener or by a pull.
            fragment.mObjectListListView.onRefreshComplete(false);

            // Same empty-or-visible decision as onLoadFinished, keyed on isLoadLocalData here; the
            // retry button gets a FileTypeRetryClickListener holding this receiver and the
            // fragment.
            if (fragment.mAdapter.isEmpty() && fragment.isLoadLocalData == false) {
                fragment.mObjectListListView.setVisibility(View.GONE);
                fragment.mObjectListListView.setIsRefreshable(false);
                fragment.mBodyEmptyView.setVisibility(View.VISIBLE);
                fragment.mBodyEmptyView.setRefreshVisibility(View.VISIBLE);
                fragment.mBodyEmptyView.setRefreshListener(new FileTypeRetryClickListener(this, fragment));
                fragment.mBodyEmptyView.setEmptyText(R.string.empty_category);
            } else {
                fragment.mObjectListListView.setVisibility(View.VISIBLE);
                fragment.mObjectListListView.setIsRefreshable(true);
                fragment.mBodyEmptyView.setVisibility(View.GONE);
                fragment.mBodyEmptyView.setRefreshVisibility(View.GONE);
            }

            // Cleared last so a later pull or retry can send a new request.
            fragment.isLoadServerData = false;

        }
    }

}
