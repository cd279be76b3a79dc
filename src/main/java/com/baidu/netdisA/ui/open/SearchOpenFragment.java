/*
 * Shows cloud-file search results in the open file picker, reusing NetdiskOpenFragment's list and
 * empty views. requestSearchResult starts a search through CloudFileOperator, and failures come
 * back to SearchResultReceiver. Rows are read by an ObjectCursorLoader from the URI in the loader
 * bundle, with the fragment's categories as selection arguments. onLoadFinished reports the row
 * count to an optional IShowResult listener and switches between the list and the empty view. A
 * loader reset or a failed search calls deleteAll on the CloudFileDbHelper.
 */
package com.baidu.netdisA.ui.open;

import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursorLoader;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

public class SearchOpenFragment extends NetdiskOpenFragment {

    public static final String TAG = "SearchOpenFragment";
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, and onResult
     * runs on that thread.
     */
    private final SearchResultReceiver mSearchResultReceiver = new SearchResultReceiver(this, new Handler());
    /**
     * This is null until initView runs, and both onLoaderReset and the receiver dereference it.
     */
    CloudFileDbHelper mCloudFileProviderHelper;
    /**
     * Optional; every use checks it for null first.
     */
    IShowResult mShowResultListener;

    /**
     * Gives one argument per category as its string value; for example, categories 1 and 3 become
     * {"1", "3"}. It returns null when there are no categories.
     */
    private String[] getSelectionArgs() {
        String[] selectionArgs = null;
        if (CollectionUtils.isNotEmpty(mCategories)) {
            selectionArgs = new String[mCategories.size()];
            for (int i = 0; i < mCategories.size(); i++) {
                selectionArgs[i] = String.valueOf(mCategories.get(i));
            }
        }
        return selectionArgs;
    }

    /**
     * After edit mode ends, the bottom empty view stays hidden and refreshing stays disabled, as
     * in initView.
     */
    @Override
    public void cancelEditMode() {
        super.cancelEditMode();
        mBottomEmptyView.setVisibility(View.GONE);
        mListView.setIsRefreshable(false);
    }

    /**
     * This is the opposite of setEmptyView. After either call, only one of the list and the empty
     * view is visible, and the operation header is hidden.
     */
    public void hideEmptyView() {
        mListView.setVisibility(View.VISIBLE);
        mEmptySrcollView.setVisibility(View.GONE);
        mEmptyOperationHeader.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Needs the fragment to be attached, because getActivity is dereferenced.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
    }

    /**
     * Left empty, so search results get no list header.
     */
    @Override
    protected void initListHeaderView() {
    }

    /**
     * The DB helper is tied to the bduss of the account logged in when the view is created.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        mBottomEmptyView.setVisibility(View.GONE);
        mEmptySrcollView.setVisibility(View.GONE);
        mListView.setIsRefreshable(false);
        mCloudFileProviderHelper = new CloudFileDbHelper(AccountUtils.getInstance()
                .getBduss());
    }

    /**
     * Clicks routed to this fragment are ignored.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * The bundle must carry the URI under EXTRA_URI, and a null bundle throws here. The selection
     * is null, the selection arguments come from the categories, and the sort order is mSort.
     */
    @Override
    public Loader<ObjectCursor<FileWrapper>> onCreateLoader(int id, Bundle bundle) {
        ObjectCursorLoader<FileWrapper> baseImagePreviewBeanLoader = null;
        Uri uri = bundle.getParcelable("com.baidu.netdisA.EXTRA_URI");
        new StringBuilder("onCreateLoader baseImagePreviewBeanLoader uri:").append(uri)
                .append(", mSort :").append(mSort);

        baseImagePreviewBeanLoader = new ObjectCursorLoader<FileWrapper>(
                NetDiskApplication.getAppContext(), uri, CloudFileContract.Query.PROJECTION, null,
                getSelectionArgs(), mSort, FileWrapper.FACTORY);
        // The throttle limits how often content changes during a search trigger a reload.
        baseImagePreviewBeanLoader.setUpdateThrottle(400);

        return baseImagePreviewBeanLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, ObjectCursor cursor) {
        super.onLoadFinished(loader, cursor);
        // A null cursor counts as zero results and shows the no-result message.
        int count = 0;

        if (cursor != null) {
            count = cursor.getCount();
        }

        if (mShowResultListener != null) {
            mShowResultListener.showResult(count);
        }

        if (count == 0) {
            setEmptyView();
            mEmptyView.setLoadNoData(R.string.search_open_no_result);
        } else {
            hideEmptyView();
        }
    }

    /**
     * When the loader resets, deleteAll clears the helper's stored data. This needs the fragment
     * to still have an activity.
     */
    @Override
    public void onLoaderReset(Loader<ObjectCursor<FileWrapper>> loader) {
        super.onLoaderReset(loader);
        mCloudFileProviderHelper.deleteAll(
                getActivity().getApplicationContext());
    }

    /**
     * Until a search has results, the empty views are hidden and the keyboard is shown so the user
     * can type. After that, the base refresh runs, and the no-result text is set after it so that
     * this text is the one shown.
     */
    @Override
    protected void refreshAdapterStatus(boolean isScrolling) {
        if (((SearchOpenActivity) getActivity()).getHasSearchResult()) {
            super.refreshAdapterStatus(isScrolling);
            mEmptyView.setLoadNoData(R.string.search_open_no_result);
        } else {
            mEmptySrcollView.setVisibility(View.GONE);
            mEmptyOperationHeader.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            ((SearchOpenActivity) getActivity()).showKeyBoard();
        }
    }

    /**
     * Left empty, so a sort change from SortHandler or SortMenuListener has no effect on search
     * results.
     */
    @Override
    protected void refreshListBySort(int sortType) {
    }

    /**
     * This only starts the request. Rows arrive through the loader and failures through
     * SearchResultReceiver.
     */
    public void requestSearchResult(String key) {
        CloudFileOperator.search(getActivity().getApplicationContext(),
                mSearchResultReceiver, key, 1);
    }

    public void setEmptyView() {
        mListView.setVisibility(View.GONE);
        mEmptySrcollView.setVisibility(View.VISIBLE);
        mEmptyOperationHeader.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Passing null stops the count callbacks.
     */
    public void setShowResultListener(IShowResult listener) {
        mShowResultListener = listener;
    }

    /**
     * The empty scroll view is hidden again after the base call.
     */
    @Override
    protected void showDirFile(String mCurrentParentLocalFullPath) {
        super.showDirFile(mCurrentParentLocalFullPath);
        mEmptySrcollView.setVisibility(View.GONE);
    }

    /**
     * A directory opens OpenDirActivity with the same categories, session, callback parameters and
     * action, using request code 3; a file goes to the base handling. Columns 3, 9 and 11 are read
     * by position, so they depend on the column order of the query that produced the cursor.
     */
    @Override
    protected void viewItem(ObjectCursor cursor, int position) {
        if (CloudFileContract.isDirectory(cursor.getInt(3))) {
            final String localAbsolutePath = cursor
                    .getString(11);
            final String cloudfilePath = CloudFileUtils.stripPrefix(
                    cursor.getString(9), localAbsolutePath);
            final Intent intent = OpenDirActivity.startActivity(getActivity(), mCategories,
                    mSessionId, mCallbackParams, cloudfilePath)
                    .setAction(mAction);
            startActivityForResult(intent, 3);
        } else {
            super.viewItem(cursor, position);
        }
    }

    /**
     * Receives the number of rows after each load, and 0 after a failed search.
     */
    public interface IShowResult {

        public void showResult(int resultCount);
    }

    /**
     * Passes search-service results back to the fragment on the handler's thread.
     */
    static class SearchResultReceiver extends WeakRefResultReceiver<SearchOpenFragment> {

        SearchResultReceiver(final SearchOpenFragment handler, final Handler dealHandler) {
            super(handler, dealHandler);
        }

        @Override
        protected void onResult(@NonNull SearchOpenFragment fragment, int resultCode, Bundle resultData) {
            // Results that arrive after the activity is gone or finishing are dropped, because
            // every branch below uses the activity.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }

            switch (resultCode) {
                // Only result code 2 is handled; other codes are ignored here.
                case 2:
                    // Network errors get their own toast. Otherwise an ERROR code, when present,
                    // first goes to AccountErrorHandler along with any ERROR_INFO. The code then
                    // picks the toast: 2 shows toast_search_illegal_key_error, 31034 shows
                    // toast_search_inpair_error, and any other value shows toast_search_failed.
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        fragment.getActivity().getApplicationContext();
                        ToastHelper.showToast(R.string.toast_network_error_tip);
                    } else {
                        if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                            final int errCode = resultData.getInt("com.baidu.netdisA.ERROR");
                            new AccountErrorHandler().handleErrorCode(fragment.getActivity(), errCode);
                            RemoteExceptionInfo errorInfo = resultData
                                    .getParcelable("com.baidu.netdisA.ERROR_INFO");
                            new AccountErrorHandler().handleErrorInfo(fragment.getActivity(),
                                    errorInfo);
                            if (errCode == 2) {
                                fragment.getActivity().getApplicationContext();
                                ToastHelper.showToast(R.string.toast_search_illegal_key_error);
                            } else if (31034 == errCode) {
                                fragment.getActivity().getApplicationContext();
                                ToastHelper.showToast(R.string.toast_search_inpair_error);
                            } else {
                                fragment.getActivity().getApplicationContext();
                                ToastHelper.showToast(R.string.toast_search_failed);
                            }
                        } else {
                            fragment.getActivity().getApplicationContext();
                            ToastHelper.showToast(R.string.toast_search_failed);
                        }
                    }
                    // Every failure path ends the same way: the stored data is cleared, the empty
                    // view is shown, 0 is reported to the listener and the service error text is
                    // displayed.
                    fragment.mCloudFileProviderHelper.deleteAll(
                            fragment.getActivity().getApplicationContext());
                    fragment.setEmptyView();
                    if (fragment.mShowResultListener != null) {
                        fragment.mShowResultListener.showResult(0);
                    }
                    fragment.mEmptyView.setLoadError(R.string.error_service_error_tip);
                    break;
            }
        }
    }

}
