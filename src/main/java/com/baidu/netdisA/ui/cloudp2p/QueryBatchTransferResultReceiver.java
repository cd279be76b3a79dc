/*
 * Handles the reply to a query about batch transfer (save) tasks, sent on behalf of
 * ShareFileFragment, which is held only weakly through WeakRefResultReceiver. It does nothing if
 * the fragment's activity is gone or finishing, or if dismissProcessDialog returns false. For
 * result code 1 it either reports a task still in progress or opens BatchTransferTaskListActivity
 * for the selected messages. For code 2 it lets the network, account and captcha handlers take the
 * error, then falls back to a toast.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferTaskResponse;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 查询转存任务状态的回调.
 */

 class QueryBatchTransferResultReceiver extends WeakRefResultReceiver<ShareFileFragment> {

     /**
      * new Handler() binds to the looper of the calling thread, so onResult runs there; build this
      * receiver on the main thread, since onResult touches views and dialogs.
      */
     QueryBatchTransferResultReceiver(ShareFileFragment referenceBase) {
         super(referenceBase, new Handler());
     }

     @Override
     protected void onResult(@NonNull ShareFileFragment referenceBase, int resultCode, Bundle resultData) {
         FragmentActivity activity = referenceBase.getActivity();
         if(activity == null || activity.isFinishing()){
             return;
         }
         // 关闭转存任务进度条.
         if (!referenceBase.dismissProcessDialog()) {
             // A false return stops here, so no dialog, page or toast follows.
             return;
         }
         switch (resultCode) {
             case 1:

                 // The class loader must be set before getParcelable, or the bundle cannot rebuild
                 // a BatchTransferTaskResponse.
                 resultData.setClassLoader(BatchTransferTaskResponse.class.getClassLoader());
                 BatchTransferTaskResponse batchProgressFileInfo = resultData
                         .getParcelable("com.baidu.netdisA.RESULT");
                 // Both counts must be positive to block the save; e.g. mTotal 3 and mProcess 1
                 // shows the dialog with 1 and returns.
                 if (batchProgressFileInfo != null && batchProgressFileInfo.mTotal > 0
                         && batchProgressFileInfo.mProcess > 0) {
                     referenceBase.showHasRunningTaskDialog(batchProgressFileInfo.mProcess);
                     return;
                 }

                 // 跳转转存文件页面.
                 long[] selectItemMsgId = referenceBase.getSelectedItemMsgId();
                 // With no selected messages there is nothing to save, so the reply is dropped.
                 if (selectItemMsgId == null || selectItemMsgId.length == 0) {
                     return;
                 }

                 // 0，单个；1，多个；2，全部
                 int saveType = 1;
                 // The single-item check comes first: one selected row in a one-row list gives 0,
                 // not 2. With 5 rows, 5 selected give 2 and 3 selected give 1.
                 if (selectItemMsgId.length == 1) {
                     saveType = 0;
                 } else if (selectItemMsgId.length == referenceBase.mShareFileAdapter.getCount()) {
                     saveType = 2;
                 }

                 // Start batch transfer task list page for file selection.
                 BatchTransferTaskListActivity.startBatchTransferTaskListActivityForResult(activity,
                         referenceBase.mUri, selectItemMsgId, null, referenceBase.mGid, 16,
                         1, saveType, referenceBase.mCategoryParamFileType);
                 break;
             case 2:
                 // A true return means the network error was already handled, so nothing more is
                 // shown.
                 if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                     if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                         int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                         RemoteExceptionInfo errorInfo = resultData
                                 .getParcelable("com.baidu.netdisA.ERROR_INFO");

                         // Both handlers always run, so the captcha handler still sees the error
                         // after an account switch.
                         boolean isSwitched = new AccountErrorHandler().handleErrorCode(activity, errorCode);

                         boolean isCaptchaHandled = new AccountErrorHandler().handleRemoteError(activity,
                                 errorInfo);
                         // The toast appears only when neither handler took the error; unknown
                         // codes fall back to the not-connected string.
                         if (!isSwitched && !isCaptchaHandled) {
                             int msgID = CloudP2pServiceLauncher.getTransferErrorRes(errorCode,
                                     R.string.str_request_error_net_notConnected);

                             ToastHelper.showToast(msgID);
                         }

                     } else {
                         // Without an error code the reply still gets the generic not-connected
                         // toast.
                         ToastHelper.showToast(R.string.str_request_error_net_notConnected);
                     }
                 }
                 break;
             default:
                 break;
         }
     }
 }
