/*
 * Handles the reply to a request that cancels or deletes shared-file messages for a
 * ShareFileFragment. The WeakRefResultReceiver base is built with a Handler, and the fragment
 * reaches onResult as referenceBase. Every reply closes the confirmation dialog and leaves
 * multi-select mode. Code 1 then shows a success toast. Code 2 is offered to the network handler
 * first, then to the account handlers, and only if none of them takes it does it fall back to a
 * failure toast.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 批量删除回调.
 */

 class DelShareResultReceiver extends WeakRefResultReceiver<ShareFileFragment> {

     DelShareResultReceiver(ShareFileFragment referenceBase) {
         // A no-argument Handler binds to the Looper of the thread that builds the receiver. That
         // thread is the one constructing ShareFileFragment, because the fragment creates this
         // receiver in a field initializer.
         super(referenceBase, new Handler());
     }

     @Override
     protected void onResult(@NonNull ShareFileFragment referenceBase, int resultCode, Bundle resultData) {
         // This runs before any UI work. It returns early when the fragment is detached or its
         // activity is finishing, so the dialog and list are not touched after the screen is gone.
         if(referenceBase.getActivity() == null || referenceBase.getActivity().isFinishing()){
             return;
         }
         // The dialog and the choice mode are reset for every result code, including unknown ones.
         // setChoiceMode(NONE) also clears mSelectedItems and restarts the file-list loader.
         referenceBase.mDeleteShareFileDialog.dismissDialog();
         referenceBase.setChoiceMode(ListView.CHOICE_MODE_NONE);

         switch (resultCode) {
             case 1:
                 ToastHelper.showToast(R.string.del_share_file_success);
                 break;
             case 2:
                 // A true return means the launcher has already dealt with a network failure, so
                 // nothing else is reported.
                 if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {

                     if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                         int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                         RemoteExceptionInfo errorInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");

                         FragmentActivity activity = referenceBase.getActivity();

                         // Both account handlers always run, so a remote error is still passed to
                         // handleRemoteError even when handleErrorCode reports an account switch.
                         boolean isSwitched = new AccountErrorHandler().handleErrorCode(activity, errorCode);

                         boolean isCaptchaHandled = new AccountErrorHandler().handleRemoteError(activity, errorInfo);
                         if (!isSwitched && !isCaptchaHandled) {
                             // The generic failure string is passed next to the error code. The
                             // toast only appears when neither account handler claimed the error.
                             int msgID = CloudP2pServiceLauncher.getTransferErrorRes(errorCode,
                                     R.string.del_share_file_failed);

                             ToastHelper.showToast(msgID);
                         }

                     } else {
                         ToastHelper.showToast(R.string.del_share_file_failed);
                     }
                 }
                 break;
             default:
                 break;
         }
     }
 }
