/*
 * Search results screen built on the netdisk file list. A query goes to CloudFileOperator.search
 * together with mSearchType, and the outcome comes back through a weakly referenced result
 * receiver. That receiver reports the count to a listener and switches between the list and the
 * empty view. The local search data, which is the safe box store when mSearchType is 0 and the
 * cloud file search results otherwise, is cleared on failure and on loader reset. Several
 * callbacks cast getActivity() to SearchActivity to re-run the query, so the fragment must be
 * hosted by that activity.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.safebox.MySafeBoxActivity;
import com.baidu.netdisA.ui.safebox.SafeBoxErrorHelper;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;

public class SearchFragment extends MyNetdiskFragment {

    private static final String TAG = "SearchFragment";

    /**
     * Receives the number of search results: the count read from the result on success, and 0 on
     * failure.
     */
    public interface IShowResult {
        void showResult(int count);
    }

    /**
     * 搜索结果监听
     */
    IShowResult mShowResultListener;

    /**
     * Cloud file store bound in initView to the account's getBduss value; its search results are
     * cleared when a search with mSearchType other than 0 fails or the loader resets.
     */
    CloudFileDbHelper mCloudFileProviderHelper;

    /**
     * Safe box store bound in initView to the account's getBduss value; it is emptied instead of
     * the cloud results when mSearchType is 0.
     */
    SafeBoxFileDao mSafeBoxProviderHelper;

    /**
     * Enables the "view folder" menu item: updateEditView sets it true for exactly one selected
     * item, and setEditButtonsEnable sets it false when buttons are disabled or more than one item
     * is selected.
     */
    protected boolean mViewDirEnabled = true;

    /**
     * 搜索结果处理类
     *
     */
    private static class SearchResultReceiver
            extends WeakRefResultReceiver<SearchFragment> {
        /**
         * The handler decides which thread onResult runs on; the field below passes a Handler
         * created with the fragment, bound to the looper of the thread that constructs it.
         */
        SearchResultReceiver(final SearchFragment searchFragment,
                final Handler handler) {
            super(searchFragment, handler);
        }

        @Override
        protected void onResult(@NonNull final SearchFragment searchFragment,
                final int resultCode, final Bundle resultData) {
            // Drops results that arrive after the activity is gone or finishing, because the code
            // below uses the activity and touches views.
            if (searchFragment.getActivity() == null
                    || searchFragment.getActivity().isFinishing()) {
                return;
            }
            // Code 1 carries the result count under the RESULT key; code 2 is handled as a
            // failure, with a toast, clearing of the stored results and an error empty view.
            switch (resultCode) {
                case 1:
                    // Bundle.getInt gives 0 when the key is missing, and that is then handled like
                    // an empty result.
                    final int resultCount = resultData.getInt(
                            "com.baidu.netdisA.RESULT");
                    if (searchFragment.mShowResultListener != null) {
                        searchFragment.mShowResultListener.showResult(resultCount);
                    }
                    // For example, a count of 0 hides the list and shows the empty view with the
                    // search attention text, while a count of 5 hides the empty view and shows the
                    // list.
                    if (resultCount == 0) {
                        searchFragment.setEmptyView();
                        searchFragment.mEmptyView.setLoadNoData(
                                R.string.empty_search_attention);
                    } else {
                        searchFragment.hideEmptyView();
                    }
                    break;
                case 2:
                    // A network error takes precedence: only the network toast is shown, and any
                    // error code in the bundle is not examined.
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        ToastHelper.showToast(
                                R.string.operation_net_err);
                    } else {
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                            // When the safe box helper handles the code, this break leaves the
                            // whole switch case, skipping the account handling, the toasts, the
                            // clearing of stored results and the error empty view.
                            if (SafeBoxErrorHelper.handleErrorCode(searchFragment.getActivity(), errorCode)) {
                                break;
                            }
                            // Account error handling and remote exception handling both run for
                            // every other error code before a toast is chosen; the exception is
                            // passed as read, which is null when the bundle has no error info.
                            new AccountErrorHandler()
                                    .handleError(searchFragment.getActivity(), errorCode);

                            RemoteExceptionInfo exception = resultData
                                    .getParcelable("com.baidu.netdisA.ERROR_INFO");
                            new AccountErrorHandler()
                                    .handleRemoteException(searchFragment.getActivity(), exception);

                            // Exactly one toast follows: codes 2 and 31034 have their own
                            // messages, and every other code gets the generic API error.
                            if (errorCode == 2) {
                                ToastHelper.showToast(
                                        R.string.error_check_code_invalid);
                            } else if (31034 == errorCode) {
                                ToastHelper.showToast(
                                        R.string.error_file_is_moving_into_safebox);
                            } else {
                                ToastHelper.showToast(
                                        R.string.api_err);
                            }
                        } else {
                            ToastHelper.showToast(R.string.api_err);
                        }
                    }

                    // Chooses the store to clear by mSearchType in the same way as onLoaderReset;
                    // a failed clear is ignored, and the error view below is still shown.
                    try {
                        if (searchFragment.mSearchType == 0) {
                            searchFragment.mSafeBoxProviderHelper.deleteAll(searchFragment.getActivity()
                                    .getApplicationContext());
                        } else {
                            searchFragment.mCloudFileProviderHelper.clearSearchResult(searchFragment
                                    .getActivity()
                                    .getApplicationContext());
                        }
                    } catch (RemoteException | OperationApplicationException e) {
                        // 清理失败时忽略
                    }
                    // A failure always reports 0 to the listener and shows the error text,
                    // replacing any positive count reported earlier.
                    searchFragment.setEmptyView();
                    if (searchFragment.mShowResultListener != null) {
                        searchFragment.mShowResultListener.showResult(0);
                    }
                    searchFragment.mEmptyView.setLoadError(R.string.my_netdisk_null);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * 结果处理Receiver
     */
    private final SearchResultReceiver mSearchResultReceiver = new SearchResultReceiver(this, new Handler());

    /**
     * Opens a tapped result. A folder goes to the safe box screen or the netdisk folder view,
     * depending on mSearchType. A compressed file opens in the unzip viewer, and any other file is
     * handled by the parent.
     */
    @Override
    protected void viewItem(com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor c, int position) {
        // Columns are read by position and must match the search cursor's layout: 3 decides
        // whether the row is a directory, 9 is the path and 11 is stripped from it, while 4 and 12
        // go into the unzip intent.
        boolean isDir = CloudFileContract.isDirectory(c.getInt(3));
        String mDirPath = c.getString(11);
        String searchPath = c.getString(9);
        // dirPath is used only for folders; compressed files are opened with the unstripped
        // searchPath.
        String dirPath = CloudFileUtils.stripPrefix(searchPath, mDirPath);

        // 文件夹跳转到相关的界面
        if (isDir) {
            // The safe box screen receives the stripped path and an in-search-result flag of true
            // as extras.
            if (mSearchType == 0) {
                final Intent intent = new Intent(getActivity(),
                        MySafeBoxActivity.class);
                final Bundle args = new Bundle();
                args.putString("dir_path_extra",
                        dirPath);
                args.putBoolean("in_search_result_extra", true);
                intent.putExtras(args);
                startActivity(intent);
            } else {
                new FileOpenHelper().openNetdiskDir(getActivity(), dirPath);
            }
        } else {
            // Decided from the path alone, so a folder never reaches this check because the isDir
            // branch is taken first.
            if (FileType.isCompressedFile(searchPath)) {
                long fileSize = c.getLong(4);
                String fsId = c.getString(12);
                String separator = FileUtils.SEPARATOR;
                Intent intent = new FileOpenHelper().buildUnzipShowIntent(
                        getActivity(), 1, searchPath,
                        separator, fileSize, "netdisk", null,
                        0L, 0L, null, fsId);
                startActivity(intent);
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                        "cloud_unzip_open_file_list");
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                        "netdisk_cloud_unzip_open_file_list");
            } else {
                super.viewItem(c, position);
            }
        }
        // Counted once for every tapped item, whether folder or file, after it has been opened.
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                "1004080200");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles the result first; the re-query for request 10080 ignores resultCode,
        // so it runs whether the launched screen succeeded or was cancelled.
        super.onActivityResult(requestCode, resultCode, data);
        // 从该请求返回后重新搜索
        if (requestCode == 10080) {
            ((SearchActivity) getActivity()).startQuery();
        }
    }

    /**
     * 设置高亮搜索框
     */
    public void setQueryWord(String query) {

        ((SearchFileAdapter) mCursorAdapter).setSearchText(query);

    }

    /**
     * 请求搜索结果
     */
    public void requestSearchResult(String query) {

        // Starts the search with the current mSearchType; the outcome is delivered later to
        // mSearchResultReceiver, while the highlight text below is set at once, before any results
        // arrive.
        CloudFileOperator.search(getActivity()
                .getApplicationContext(),
                mSearchResultReceiver, query, mSearchType);

        // setQueryWord casts mCursorAdapter, so it relies on initListAdapter having installed a
        // SearchFileAdapter.
        setQueryWord(query); // 设置高亮搜索框
    }

    /**
     * 设置搜索结果监听
     */
    public void setShowResultListener(IShowResult listener) {
        // Replaces any earlier listener; null turns count reporting off, since onResult checks for
        // null before each call.
        mShowResultListener = listener;
    }

    @Override
    protected void onButtonShareClick() {

        // Counts the search-page share event before the parent's share handling; download, delete
        // and open below follow the same count-then-delegate pattern.
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                "search_page_operation_share");
        super.onButtonShareClick();
    }

    /**
     * Replaces the inherited click handling with nothing, so clicks delivered to this fragment as
     * an OnClickListener have no effect.
     */
    @Override
    public void onClick(View v) {
        // do nothing
    }

    @Override
    public void onButtonDownloadClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                "search_page_operation_download");
        super.onButtonDownloadClick();
    }

    @Override
    public void onButtonDeleteClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                "search_page_operation_delete");
        super.onButtonDeleteClick();
    }

    @Override
    public void cancelEditMode() {
        // After the parent leaves edit mode, the bottom view is hidden and pull-to-refresh turned
        // off again, matching the state initView sets up.
        super.cancelEditMode();
        mBottomEmptyView.setVisibility(View.GONE);
        mListView.setIsRefreshable(false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // The keyboard is closed before the parent handles the long press; showAction does the
        // same before opening its menu.
        hideSoftKeyboard();
        return super.onItemLongClick(parent, view, position, id);
    }

    @Override
    protected void setEditButtonsEnable(boolean enabled) {
        // While buttons are enabled, "view folder" stays on only for zero or one selected item: 3
        // selected gives false and 1 gives true; disabling always turns it off.
        super.setEditButtonsEnable(enabled);
        if (enabled) {
            if (selectedItems.size() > 1) {
                mViewDirEnabled = false;
            } else {
                mViewDirEnabled = enabled;
            }
        } else {
            mViewDirEnabled = enabled;
        }
    }

    @Override
    protected void updateEditView() {
        // Decided before the parent runs: exactly one selected item enables "view folder", and
        // zero or several disable it.
        if (selectedItems.size() == 1) {
            mViewDirEnabled = true;
        } else {
            mViewDirEnabled = false;
        }
        super.updateEditView();
    }

    public void hideSoftKeyboard() {
        // Uses the list view's window token, so the fragment must be attached and mListView
        // already created by initView.
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mListView.getWindowToken(),
                0);
    }

    @Override
    protected void initListAdapter() {
        // A SearchFileAdapter is installed so that setQueryWord can cast to it and pass the
        // highlight text.
        mCursorAdapter = new SearchFileAdapter(this, mListView);
    }

    @Override
    protected void initView(final View view) {
        // After the parent's view setup, the bottom and empty scroll views are hidden and
        // pull-to-refresh is off; the two stores cleared by onResult and onLoaderReset are created
        // here from the account's getBduss value.
        super.initView(view);
        mBottomEmptyView.setVisibility(View.GONE);
        mEmptySrcollView.setVisibility(View.GONE);
        mListView.setIsRefreshable(false);
        mCloudFileProviderHelper = new CloudFileDbHelper(
                AccountUtils.getInstance().getBduss());
        mSafeBoxProviderHelper = new SafeBoxFileDao(
                AccountUtils.getInstance().getBduss());
    }

    /**
     * Ignoring sort changes means sort requests from FragmentHandler or SortMenuListener leave the
     * search results as they are.
     */
    @Override
    protected void refreshListBySort(int sortType) {
        //do nothing
    }

    @Override
    public void openSelectedItem() {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("search_page_operation_open");
        super.openSelectedItem();
    }

    @Override
    public void onLoaderReset(Loader<ObjectCursor<FileWrapper>> loader) {
        // After the parent's reset, the stored search results matching mSearchType are cleared,
        // and a failure there is ignored.
        super.onLoaderReset(loader);
        try {
            if (mSearchType == 0) {
                mSafeBoxProviderHelper.deleteAll(getActivity()
                        .getApplicationContext());
            } else {
                mCloudFileProviderHelper.clearSearchResult(getActivity()
                        .getApplicationContext());
            }
        } catch (RemoteException | OperationApplicationException e) {
            // 清理失败时忽略
        }
    }

    @Override
    public void onMoveFinished(int cutNum) {
        // Re-runs the query only when the count is exactly 1 and the activity is alive, so moving
        // 3 items does not re-query; delete success, delete failure and rename below follow the
        // same rule.
        super.onMoveFinished(cutNum);
        Activity searchActivity = getActivity();
        if (cutNum == 1 && searchActivity != null && !searchActivity.isFinishing()) {
            ((SearchActivity) searchActivity).startQuery();
        }
    }

    @Override
    public void onDeleteFailed(int itemsCount) {
        super.onDeleteFailed(itemsCount);
        Activity searchActivity = getActivity();
        if (itemsCount == 1 && searchActivity != null && !searchActivity.isFinishing()) {
            ((SearchActivity) searchActivity).startQuery();
        }
    }

    @Override
    public void onDeleteSuccess(int itemsCount) {
        super.onDeleteSuccess(itemsCount);
        Activity searchActivity = getActivity();
        if (itemsCount == 1 && searchActivity != null && !searchActivity.isFinishing()) {
            ((SearchActivity) searchActivity).startQuery();
        }
    }

    @Override
    public void onRenameSuccess(int itemsCount) {
        super.onRenameSuccess(itemsCount);
        Activity searchActivity = getActivity();
        if (itemsCount == 1 && searchActivity != null && !searchActivity.isFinishing()) {
            ((SearchActivity) searchActivity).startQuery();
        }
    }

    @Override
    public void showAction(View v) {
        hideSoftKeyboard();
        super.showAction(v);
    }

    @Override
    protected void showDirFile(String path) {
        // After the parent shows the folder, the empty scroll view is hidden again; outside this
        // method only setEmptyView shows it.
        super.showDirFile(path);
        mEmptySrcollView.setVisibility(View.GONE);
    }

    /**
     * Overrides the parent's header setup with nothing, so the search list gets no header view.
     */
    @Override
    protected void initListHeaderView() {
    }

    /**
     * Exact inverse of setEmptyView for the list, the empty scroll view and the empty view; the
     * empty operation header stays hidden in both.
     */
    public void hideEmptyView() {
        mListView.setVisibility(View.VISIBLE);
        mEmptySrcollView.setVisibility(View.GONE);
        mEmptyOperationHeader.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    public void setEmptyView() {
        mListView.setVisibility(View.GONE);
        mEmptySrcollView.setVisibility(View.VISIBLE);
        mEmptyOperationHeader.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showMoreAction(View view) {
        // Starts from super.initMorePopupMenu() on each call. Ids 0 to 4 are what
        // SearchFragmentMenuListener receives. Rename, move to safe box, view folder and push take
        // their enabled state from the flags at show time, and move has no flag.
        super.initMorePopupMenu();
        mMorePopupMenu.
                addItem(new PopupMenuItem(mMorePopupMenu, 0, getString(R.string.rename),
                        getResources().getDrawable(R.drawable.bt_icon_popup_rename))
                        , mRenameEnabled);
        mMorePopupMenu.
                addItem(new PopupMenuItem(mMorePopupMenu, 1, getString(R.string.move),
                        getResources().getDrawable(R.drawable.bt_icon_popup_move)));
        mMorePopupMenu.
                addItem(new PopupMenuItem(mMorePopupMenu, 2, getString(R.string.move_cloud_file_to_safe_box),
                        getResources().getDrawable(R.drawable.bt_icon_popup_move_to_safebox))
                        , mMoveSafeBox);
        mMorePopupMenu.
                addItem(new PopupMenuItem(mMorePopupMenu, 3, getString(R.string.view_folder),
                        getResources().getDrawable(R.drawable.bt_icon_popup_view_dir))
                        , mViewDirEnabled);
        mMorePopupMenu.
                addItem(new PopupMenuItem(mMorePopupMenu, 4, getString(R.string.push_message),
                        getResources().getDrawable(R.drawable.bt_icon_popup_push_message))
                        , mPushEnabled);
        mMorePopupMenu.setOnMenuItemClickListener(new SearchFragmentMenuListener(this));
        mMorePopupMenu.show(view);
    }


    @Override
    protected void refreshAdapterStatus(boolean isLoadMore) {
        SearchActivity searchActivity = (SearchActivity) getActivity();
        // Stops while the host is missing or being destroyed; the cast above requires a
        // SearchActivity host.
        if (searchActivity == null || searchActivity.isDestroying()) {
            return;
        }
        // 没有搜索结果时隐藏空视图并弹出键盘
        if (searchActivity.getHasSearchResult()) {
            // When there are results, the parent's status update runs first, and the no-data text
            // is then replaced with the search attention message.
            super.refreshAdapterStatus(isLoadMore);
            mEmptyView.setLoadNoData(R.string.empty_search_attention);
        } else {
            mEmptySrcollView.setVisibility(View.GONE);
            mEmptyOperationHeader.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            searchActivity.showKeyBoard();
        }
    }

}
