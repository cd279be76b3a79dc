/*
 * Handles the result of the list requests made by loadDataInRootDir and loadDataInSubDir and
 * updates the fragment's paging and views. Each result that gets past the destroy check first
 * clears isLoadingData, so loadDataListFromServer accepts the next request. For result code 1, a
 * result for a directory other than mFsid only updates that directory's saved entry in
 * mPageInfoMap. A result for the current directory copies the paging fields into the fragment,
 * sets the footer and restarts loader 0 so onLoadFinished rebinds the list. For result code 2 it
 * reports the error, shows the empty view or the retry footer, and rolls back the select-all state
 * or the page increment.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.PageInfoBean;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

class MboxDetailListFragment$ReceiveResultReceiver extends WeakRefResultReceiver<MboxDetailListFragment> {
    MboxDetailListFragment$ReceiveResultReceiver(MboxDetailListFragment target,
                                                 Handler handler) {
        super(target, handler);
    }

    @Override
    protected void onResult(@NonNull MboxDetailListFragment target, int resultCode,
                            Bundle data) {

        // Once the fragment is destroying, neither its fields nor its views are touched.
        if (target == null || target.isDestroying()) {
            return;
        }
        target.isLoadingData = false;
        switch (resultCode) {
            case 1:
                long dirFsid = data.getLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_FILE_ID");

                // 返回的不是当前目录的数据时，只更新对应目录的分页信息
                if (dirFsid != target.mFsid) {

                    int cursorpage = data.getInt("com.baidu.netdisA.RESULT");
                    int hasMore = data.getInt("com.baidu.netdisA.EXTRA_HASMORE");
                    int totalInt = data.getInt("com.baidu.netdisA.EXTRA_COUNT");

                    // Only directories saved by clickDirctory have an entry, so a stale result for
                    // any other directory is dropped.
                    if (target.mPageInfoMap.indexOfKey(dirFsid) >= 0) {
                        PageInfoBean temp = target.mPageInfoMap.get(dirFsid);
                        temp.setCursorPage(cursorpage);
                        temp.setHasMore(hasMore);
                        temp.setValueCount(totalInt);
                        if (target.isSelectAllData && target.isLoadAllData) {
                            // In select-all with load-all, the saved page becomes the number of
                            // 50-row pages covering the total, e.g. 120 items gives 120 / 50 + 1 =
                            // 3, so a later restore queries enough rows.
                            temp.setPage(totalInt / 50 + 1);
                            new StringBuilder("update select all page : ").append(temp.getPage());
                        }
                        target.mPageInfoMap.put(dirFsid, temp);
                        new StringBuilder("update info : ").append(temp.toString());
                    }

                    break;
                }

                // The pull-down header is closed only for a result that belongs to the current
                // directory.
                target.mListView.onRefreshComplete(false);
                target.mCursorPage = data.getInt("com.baidu.netdisA.RESULT");
                target.mHasMore = data.getInt("com.baidu.netdisA.EXTRA_HASMORE");
                target.mValueCount = data.getInt("com.baidu.netdisA.EXTRA_COUNT");
                //刷新以后，如果是全选状态则更新页码
                if (target.isSelectAllData && target.isLoadAllData) {
                    // mPage drives the row LIMIT in onCreateLoader once select-all ends, e.g. 75
                    // items gives page 2 and a limit of 100 rows, which covers every loaded row.
                    target.mPage = target.mValueCount / 50 + 1;
                    new StringBuilder("update select all page : ").append(target.mPage);
                }

                new StringBuilder("receiver mCursorpage : ").append(target.mCursorPage).append(" mHasMore: ")
                        .append(target.mHasMore).append(" mValueCount: ").append(target.mValueCount)
                        .append(" mPage: ").append(target.mPage);

                // Share-link lists never show the load-more footer.
                if (target.mFromType
                        == MboxDetailListFragment.FROM_TYPE_SHARELINK) {
                    target.mFooterView.setVisibility(View.GONE);
                } else {
                    // 列表为空且没有数据时，需要隐藏footer
                    if (target.mAdapter.isEmpty() && target.mValueCount == 0) {
                        target.mFooterView.setVisibility(View.GONE);
                    } else {
                        target.showFooterView();
                    }
                }

                // Requeries the local content URI for the current directory and hands the new
                // cursor to onLoadFinished.
                target.getLoaderManager().restartLoader(0, null, target);

                break;
            case 2:
                // When handleNetworkError returns true, the whole labeled block is skipped and
                // only the view recovery below runs.
                if (!CloudP2pServiceLauncher.handleNetworkError(data)) {
                    // The label lets an error taken by AccountErrorHandler leave the block without
                    // a toast while still reaching the view recovery below.
                    handleError:
                    if (data.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = data.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo errorInfo = (RemoteExceptionInfo) data
                                .getParcelable("com.baidu.netdisA.ERROR_INFO");
                        if (new AccountErrorHandler().handleErrorCode(
                                target.getActivity(),
                                errorCode)
                                || new AccountErrorHandler().handleErrorInfo(
                                target.getActivity(),
                                errorInfo)) {
                            break handleError;
                        }
                        // Error code 2131 shows no toast. It sets the flag that makes
                        // onLoadFinished show the activity's empty view on an empty detail cursor,
                        // and below the root level it restarts the loader to reach that check.
                        if (errorCode == 2131) {
                            target.isShareFileNotExit = true;
                            boolean isRootDir = target.checkIsRootDir();
                            if (!isRootDir) {
                                target.getLoaderManager().restartLoader(0, null,
                                        target);
                            }
                            break;
                        }
                        // The variable is reused to hold the string resource chosen for the code,
                        // with the generic download-failed message as the fallback.
                        errorCode =
                                CloudP2pServiceLauncher
                                        .getTransferErrorRes(
                                                errorCode,
                                                R.string.netdisk_mbox_download_failed);

                        target.getContext();
                        ToastHelper.showToast(errorCode);
                    } else {
                        target.getContext();
                        ToastHelper.showToast(R.string.netdisk_mbox_download_failed);
                    }
                }

                // Runs for every result code 2, whether or not the error was handled. An empty
                // adapter shows the empty notice; otherwise the footer offers a retry.
                if (target.mAdapter.isEmpty()) {
                    target.mListView.setVisibility(View.GONE);
                    target.mBodyEmptyView.setVisibility(View.VISIBLE);
                    target.mBodyEmptyView
                            .setEmptyText(R.string.netdisk_mbox_no_content_notice);
                } else {
                    target.mListView.setVisibility(View.VISIBLE);
                    target.mFooterView.showFooterRefreshMore();
                }

                // 全选状态异常处理
                if (target.isSelectAllData && target.isLoadAllData) {
                    // A failed load-all pass clears both flags and hides the loading indicator.
                    // The footer is then put back for a non-share-link list that has none
                    // attached.
                    target.resetSelectAllState();
                    if (target.mFromType != MboxDetailListFragment.FROM_TYPE_SHARELINK
                            && target.mListView.getFooterViewsCount() == 0) {
                        target.mListView.addFooterView(target.mFooterView);
                        target.mFooterView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Undoes the increment made by a failed load-more and never goes below page 1,
                    // e.g. a failed request for page 3 leaves mPage at 2.
                    if (target.mPage > 1) {
                        target.mPage--;
                    }
                    target.showFooterView();
                }

                target.mListView.onRefreshComplete(false);
                break;

            default:
                break;
        }
    }
}
