/*
 * Lists the months of shared items for either a group or a person conversation. Rows come from a
 * content provider through a CursorLoader, while a service request refreshes the same data from
 * the server. initView sets things up in order: it inflates the layout, finds the empty view,
 * builds the list and adapter, derives mUri from the host activity's origin Uri, starts the loader
 * and then sends the server request. The isLoadServerData and isLoadLocalData flags are shared
 * between onLoadFinished and GetCategoryListResultReceiver. Together they decide whether an empty
 * adapter shows the empty view or keeps the list visible while data may still arrive. Tapping a
 * month opens ShareFileActivity for that month.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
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
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.view.IPagerFragment;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.util.ToastHelper;

public class ShareTimeFileListFragment extends BaseFragment implements LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener,
        IPagerFragment, ICommonTitleBarClickListener, ITitleBarSelectedModeListener {

    private static final String TAG = "ShareTimeFileListFragment";

    /**
     * Milliseconds between loader reloads when the provider data changes.
     */
    private static final int UPADATE_THROTTLE = 500;

    /**
     * Set only for a group view; mUk is set only for a person view.
     */
    private long mGid = 0;

    private long mUk = 0;

    private boolean mIsPeople;

    /**
     * 图片列表view
     */
    PullWidgetListView mObjectListListView;

    EmptyView mBodyEmptyView;

    ShareTimeFileListAdapter mAdapter;

    private Uri mUri;

    private static final int LOADER_ID = 0;

    /**
     * True from when the server request is sent until the receiver gets its result; it blocks
     * repeat requests and keeps the empty view hidden.
     */
    boolean isLoadServerData = false;

    /**
     * Set with the server request, and cleared by onLoadFinished, by a successful operation 1
     * result, or by any operation 2 result.
     */
    boolean isLoadLocalData = false;

    public ShareTimeFileListFragment() {

    }

    /**
     * A field initializer, so the receiver exists before initView sends the first request with it.
     */
    private final GetCategoryListResultReceiver mGetCategoryListResultReceiver = new GetCategoryListResultReceiver(this,
            new Handler());

    private void initEmtyAndLoadingPage() {
        mBodyEmptyView = (EmptyView) findViewById(R.id.file_list_empty);
    }

    private void initListView() {
        mObjectListListView = (PullWidgetListView) findViewById(R.id.category_file_list_listview);
        mAdapter = new ShareTimeFileListAdapter(getActivity());
        mObjectListListView.setIsShowUpdateTime(false);
        mObjectListListView.setAdapter(mAdapter);
        initListViewListener();
    }

    private void initListViewListener() {
        mObjectListListView.setOnItemClickListener(this);

        mObjectListListView.setOnRefreshListener(new ShareTimeFileListRefreshListener(this));

        mObjectListListView.setSelection(0);
        // Shows the refresh header straight away, because initView starts a server load right
        // after this.
        mObjectListListView.showHeaderRefreshing();
    }

    private void initUriData() {

        // The host must be a CategoryFileListActivity, or this cast throws; parseId reads the
        // Uri's last path segment as the uk or gid.
        Uri orginUri = ((CategoryFileListActivity) getActivity()).getOriginUri();
        mIsPeople = ((CategoryFileListActivity) getActivity()).getIsPeople();
        if (mIsPeople) {
            mUk = ContentUris.parseId(orginUri);
            mUri = PeopleCategoryUris.buildMonthsUri(mUk, AccountUtils.getInstance().getBduss());
        } else {
            mGid = ContentUris.parseId(orginUri);
            mUri = CategoryUris.monthsUri(mGid, AccountUtils.getInstance().getBduss());
        }

    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated first because the init steps below look up views from this layout.
        mLayoutView = inflater.inflate(R.layout.fragment_category_file_list, null, false);

        initEmtyAndLoadingPage();

        initListView();

        initUriData();

        // Must follow initUriData, since onCreateLoader reads mUri and mIsPeople.
        getLoaderManager().initLoader(LOADER_ID, null, this);

        loadObjectListFromServer();
    }

    final void loadObjectListFromServer() {
        // Only one request runs at a time; both flags go up so a local load that finishes empty
        // meanwhile does not show the empty view.
        if (!isLoadServerData) {
            if (mIsPeople) {
                CloudP2pServiceLauncher.getCategoryList(getActivity(), mGetCategoryListResultReceiver, 1, mUk, 1);
            } else {
                CloudP2pServiceLauncher.getCategoryList(getActivity(), mGetCategoryListResultReceiver, 2, mGid, 1);
            }
            isLoadServerData = true;
            isLoadLocalData = true;
        }

    }

    public static ShareTimeFileListFragment newInstance() {
        ShareTimeFileListFragment fragment = new ShareTimeFileListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onBackButtonClicked() {
        FragmentActivity activity = getActivity();

        activity.finish();
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The projections differ only in the id column: conversation_uk for a person and group_id
        // for a group.
        String[] PROJECTION_HOLDING_ALBUM = null;
        if (mIsPeople) {
            PROJECTION_HOLDING_ALBUM = new String[] { "_id", "conversation_uk", "ctime_month", "msg_count" };
        } else {
            PROJECTION_HOLDING_ALBUM = new String[] { "_id", "group_id", "ctime_month", "msg_count" };
        }
        // Newest month first.
        CursorLoader cursorLoader = new SafeCursorLoader(getContext(), mUri, PROJECTION_HOLDING_ALBUM, null, null, "ctime_month DESC ");
        cursorLoader.setUpdateThrottle(UPADATE_THROTTLE);
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater, container);

        return mLayoutView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the loader so it delivers no more cursors to this fragment.
        getLoaderManager().destroyLoader(LOADER_ID);
    }

    @Override
    public void onFragmentChanged(boolean isSelected) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = ((Cursor) parent.getAdapter().getItem(position));
        // The month is read as a number and formatted back into text for the title, so 123456
        // gives "1234-56".
        long curTime = cursor.getLong(cursor.getColumnIndex("ctime_month"));
        String title = mAdapter.changeDataFormat(String.valueOf(curTime));
        Uri orginUri = ((CategoryFileListActivity) getActivity()).getOriginUri();
        // The mode passed on depends only on whether this is a person or a group view.
        int mode = 4;
        if (mIsPeople) {
            mode = 7;
        }
        ShareFileActivity.startShareFileActivity(getActivity(), orginUri, mode, curTime, 0, 0, title);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        mAdapter.swapCursor(data);

        // The empty view is shown only if the cursor is empty and no server request is pending;
        // otherwise the list stays visible so a refresh can still fill it.
        isLoadLocalData = false;
        if (mAdapter.isEmpty() && !isLoadServerData) {
            mObjectListListView.setVisibility(View.GONE);
            mObjectListListView.setIsRefreshable(false);
            mBodyEmptyView.setVisibility(View.VISIBLE);
            mBodyEmptyView.setRefreshVisibility(View.VISIBLE);
            mBodyEmptyView.setRefreshListener(new ShareTimeFileListRetryClickListener(this));
            mBodyEmptyView.setEmptyText(R.string.empty_label);
        } else {
            mObjectListListView.setVisibility(View.VISIBLE);
            mObjectListListView.setIsRefreshable(true);
            mBodyEmptyView.setVisibility(View.GONE);
            mBodyEmptyView.setRefreshVisibility(View.GONE);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // changeCursor closes the old cursor, unlike swapCursor.
        mAdapter.changeCursor(null);
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void onSelectAllClick() {

    }

    /**
     * Receives service results for loadObjectListFromServer and updates the fragment's flags and
     * views.
     */
    static class GetCategoryListResultReceiver extends WeakRefResultReceiver<ShareTimeFileListFragment> {

        /**
         * create new callback.
         *
         * @param ref       weak ref of outter.
         * @param handler
         */
        GetCategoryListResultReceiver(ShareTimeFileListFragment ref, Handler handler) {
            super(ref, handler);
        }

        @Override
        protected void onResult(@NonNull ShareTimeFileListFragment ref, int operation, Bundle resultData) {
            // Results that come after the activity is gone or finishing are dropped without
            // touching any view.
            if (ref.getActivity() != null && !ref.getActivity().isFinishing()) {
                switch (operation) {

                    case 1:
                        // Operation 1 clears isLoadLocalData only when RESULT is 0.
                        if (resultData.getInt("com.baidu.netdisA.RESULT") == 0) {
                            ref.isLoadLocalData = false;
                        }
                        break;
                    case 2:
                        // Errors that handleNetworkError takes are not toasted again; account
                        // errors are handled and return early; any other error code is shown as
                        // its mapped message, with refresh_failed as the fallback.
                        if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                            if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                                int error = resultData.getInt("com.baidu.netdisA.ERROR");
                                final RemoteExceptionInfo errorInfo = (RemoteExceptionInfo) resultData
                                        .getParcelable("com.baidu.netdisA.ERROR_INFO");
                                if (new AccountErrorHandler().handleErrorCode(ref.getActivity(), error)
                                        || new AccountErrorHandler().handleRemoteException(ref.getActivity(), errorInfo)) {
                                    // Returning here skips the view update below, so the
                                    // refresh header and isLoadServerData are reset first.
                                    ref.mObjectListListView.onRefreshComplete(false);
                                    ref.isLoadServerData = false;
                                    return;
                                }
                                error = CloudP2pServiceLauncher.getTransferErrorRes(error, R.string.refresh_failed);
                                ToastHelper.setAndShowLongToast(error);
                            } else {
                                ToastHelper.showToast(R.string.refresh_failed);
                            }
                        }
                        // An operation 2 result always clears isLoadLocalData, whether or not an
                        // error was shown.
                        ref.isLoadLocalData = false;
                        break;
                    default:
                        break;
                }
                ref.mObjectListListView.onRefreshComplete(false);
                // Same empty or list decision as onLoadFinished, but based on the local flag,
                // because the server flag is only cleared below.
                if (ref.mAdapter.isEmpty() && !ref.isLoadLocalData) {
                    ref.mObjectListListView.setVisibility(View.GONE);
                    ref.mObjectListListView.setIsRefreshable(false);
                    ref.mBodyEmptyView.setVisibility(View.VISIBLE);
                    ref.mBodyEmptyView.setRefreshVisibility(View.VISIBLE);
                    ref.mBodyEmptyView.setRefreshListener(new ShareTimeFileListReceiverClickListener(this, ref));
                    ref.mBodyEmptyView.setEmptyText(R.string.empty_label);
                } else {
                    ref.mObjectListListView.setVisibility(View.VISIBLE);
                    ref.mObjectListListView.setIsRefreshable(true);
                    ref.mBodyEmptyView.setVisibility(View.GONE);
                    ref.mBodyEmptyView.setRefreshVisibility(View.GONE);
                }

                // Cleared last, so a retry from the empty view can send a new server request.
                ref.isLoadServerData = false;
            }
        }

    }

}
