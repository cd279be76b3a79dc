/*
 * Handles the reply to the server list request that ShareFileFragment.loadObjectListFromServer
 * sends. It first clears the fragment's isLoadData flag so the next load is accepted. On success
 * it stores the server paging state for the group and category styles, shows or removes the "more"
 * footer, and restarts loader 0 so the fragment re-reads the local rows in onLoadFinished. On
 * failure it reports the error and shows either the empty view or the list with a refresh-more
 * footer, and it always ends the pull-down header.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 获取文件列表的回调.
 */

 class ObjectListInfoResultReceiver extends WeakRefResultReceiver<ShareFileFragment> {

     ObjectListInfoResultReceiver(ShareFileFragment referenceBase, int pasType) {
         super(referenceBase, new Handler());
     }

     @Override
     protected void onResult(@NonNull ShareFileFragment referenceBase, int resultCode, Bundle resultData) {
         if(referenceBase.getActivity() == null || referenceBase.getActivity().isFinishing()){
             return;
         }
         // This is reset before the switch, so it happens for every result code. Without it, the
         // isLoadData guard in loadObjectListFromServer would ignore every later pull-down or
         // click-more.
         referenceBase.isLoadData = false;

         switch (resultCode) {
             case 1:
                 // With no rows yet, the footer is hidden. The footer checks further down can add
                 // it and make it visible again.
                 if (referenceBase.mShareFileAdapter.isEmpty()) {
                     referenceBase.mFooterView.setVisibility(View.GONE);
                 }
                 /** 结束刷新状态 */
                 referenceBase.mObjectListListView.onRefreshComplete(false);

                 // Only these styles read paging data from resultData. For
                 // ACTIVITY_MYSHAREFILE_SINGLE and ACTIVITY_CONVERSATION_SHAERFILE, onLoadFinished
                 // decides the footer from the local cursor count instead.
                 if (referenceBase.mActivityStyle == ShareFileFragment.ACTIVITY_MYSHAREFILE_GROUP
                     || referenceBase.mActivityStyle == ShareFileFragment.ACTIVITY_GROUP_SHAREPEOPLE
                     || referenceBase.mActivityStyle == ShareFileFragment.ACTIVITY_GROUP_SHARETIME
                     || referenceBase.mActivityStyle == ShareFileFragment.ACTIVITY_GROUP_FILETYPE
                     || referenceBase.mActivityStyle == ShareFileFragment.ACTIVITY_PEOPLE_SHAREPEOPLE
                     || referenceBase.mActivityStyle == ShareFileFragment.ACTIVITY_PEOPLE_SHARETIME
                     || referenceBase.mActivityStyle == ShareFileFragment.ACTIVITY_PEOPLE_FILETYPE) {
                     // The next click-more request sends this value back to getCategoryMsgDetail.
                     // A pull-down resets it to null before sending.
                     referenceBase.mCursor = resultData.getString("com.baidu.netdisA.RESULT");
                     referenceBase.mHasMore = resultData.getInt("com.baidu.netdisA.EXTRA_HASMORE");

                     referenceBase.mValueCount = resultData.getInt("com.baidu.netdisA.EXTRA_COUNT");

                     // 每页25条
                     if (referenceBase.mValueCount < referenceBase.mCurrentPage * 25) {
                         // The threshold is mCurrentPage * 25. On page 2 it is 50: a count of 40
                         // removes the footer because there is no further page, while a count of
                         // 50 keeps or adds it.
                         if (referenceBase.mObjectListListView.getFooterViewsCount() > 0) {
                             referenceBase.mObjectListListView.removeFooterView(referenceBase.mFooterView);
                         }
                     } else {
                         // The footer is added only when none is attached, so repeated successes
                         // never stack footers.
                         if (referenceBase.mObjectListListView.getFooterViewsCount() == 0) {
                             referenceBase.mObjectListListView.addFooterView(referenceBase.mFooterView);
                             referenceBase.mFooterView.setVisibility(View.VISIBLE);
                         }
                     }

                 }
                 // Restarting loader 0 with the fragment as callbacks runs onCreateLoader again.
                 // The new query's LIMIT is built from the current mCurrentPage, so the newly
                 // fetched page becomes visible.
                 referenceBase.getLoaderManager().restartLoader(0, null, referenceBase);
                 break;
             case 2:

                 if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {

                     if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                         int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");

                         boolean isSwitched = new AccountErrorHandler().handleErrorCode(referenceBase.getActivity(), errorCode);

                         if (isSwitched) {
                             // After an account switch everything below is skipped, so the refresh
                             // header is ended first.
                             referenceBase.mObjectListListView.onRefreshComplete(false);
                             break;
                         }
                         // The not-connected string is passed next to the error code for the
                         // launcher to pick the message.
                         int msgID = CloudP2pServiceLauncher.getTransferErrorRes(errorCode,
                                 R.string.str_request_error_net_notConnected);

                         ToastHelper.showToast(msgID);
                     } else {
                         ToastHelper.showToast(R.string.str_request_error_net_notConnected);
                     }
                 }

                 // This runs for every failure, including ones handleNetworkError already
                 // reported. An empty adapter gets the empty view with its refresh button.
                 // Otherwise the list stays visible and the footer switches to its refresh-more
                 // state so the user can retry.
                 if (referenceBase.mShareFileAdapter.isEmpty()) {
                     referenceBase.showEmptyView();
                 } else {

                     referenceBase.mObjectListListView.setVisibility(View.VISIBLE);
                     referenceBase.mFooterView.showFooterRefreshMore();
                 }
                 /** 结束刷新状态 */
                 referenceBase.mObjectListListView.onRefreshComplete(false);
                 break;
             default:
                 break;
         }
     }
 }
