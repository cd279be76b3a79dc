/*
 * Applies the reply to a storage quota request to the fragment's quota bar. The base class passes
 * the fragment into onResult. Result code 1 stores the Quota parcelable on the fragment and
 * recomputes the remaining space. Result code 2 marks the bar failed, shows a network-error toast
 * when the reply reports one, and hands any error code and error info to AccountErrorHandler.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

class GetQuotaResultReceiver extends WeakRefResultReceiver<MboxSingleFileFragment> {

    GetQuotaResultReceiver(MboxSingleFileFragment ref, Handler handler) {
        super(ref, handler);
    }

    @Override
    protected void onResult(@NonNull MboxSingleFileFragment ref, int resultCode, Bundle resultData) {
        // A fragment that is not attached has no activity, and its views are not on screen, so the
        // reply is dropped.
        if (!ref.isAdded()) {
            return;
        }
        // The "getting space" state is cleared before the switch, so it ends for every result
        // code, including unknown ones.
        ref.mUserQuota.setIsStatusGettingSapce(false);
        switch (resultCode) {
            case 1:
                // Quota is a Parcelable from this app, so the bundle needs its class loader before
                // getParcelable can rebuild it.
                resultData.setClassLoader(Quota.class.getClassLoader());
                Quota data = resultData
                        .getParcelable("com.baidu.netdisA.RESULT");
                ref.mUserQuota.setVisibility(View.VISIBLE);
                ref.mQuota = data;
                ref.updateRemainSpace();
                break;
            case 2:
                ref.mUserQuota.setIsStatusGetSpaceFailed(true);
                if (ServiceHelper.hasNetworkError(resultData)) {
                    Context ctx = ref.getContext();
                    ToastHelper.showToast(R.string.network_error_message);
                }
                // Both account handlers always run here, whatever the first one returns, unlike
                // the early-return chain in ListResultReceiver.
                if (resultData
                        .containsKey("com.baidu.netdisA.ERROR")) {
                    int errorCode = resultData
                            .getInt("com.baidu.netdisA.ERROR");
                    new AccountErrorHandler().handleErrorCode(ref.getActivity(), errorCode);

                    RemoteExceptionInfo errorInfo = resultData
                            .getParcelable("com.baidu.netdisA.ERROR_INFO");
                    new AccountErrorHandler().handleErrorInfo(ref.getActivity(), errorInfo);
                }
                break;
            default:
                break;
        }
    }
}
