package com.baidu.netdisA.ui;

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

/**
 * Holds the fragment weakly, so onResult receives a non-null fragment.
 */
class QuotaProgressBarFragment$GetQuotaResultReceiver extends WeakRefResultReceiver<QuotaProgressBarFragment> {

    /**
     * Constructs a receiver referencing the specified fragment.
     *
     * @param fragment the specified fragment
     * @param handler  the handler to synchronize with
     */
    public QuotaProgressBarFragment$GetQuotaResultReceiver(final QuotaProgressBarFragment fragment,
                                  final Handler handler) {
        super(fragment, handler);
    }

    @Override
    protected void onResult(@NonNull final QuotaProgressBarFragment fragment, final int resultCode,
                            final Bundle resultData) {
        // The pending status is cleared on every result code, including ones not handled below.
        fragment.mUserQuota.setIsStatusGettingSapce(false);
        switch (resultCode) {
            case 1:
                // The class loader must be set before getParcelable, or the Quota cannot be
                // unparcelled.
                resultData.setClassLoader(Quota.class.getClassLoader());
                // May be null; in that case updateRemainSpace draws nothing.
                final Quota quota = resultData.getParcelable("com.baidu.netdisA.RESULT");
                fragment.mUserQuota.setVisibility(View.VISIBLE);
                fragment.mQuota = quota;
                fragment.updateRemainSpace();
                break;
            case 2:
                fragment.mUserQuota.setIsStatusGetSpaceFailed(true);
                // The network-error toast and the account error handling are independent; both may
                // run for one failure.
                if (ServiceHelper.hasNetworkError(resultData)) {
                    fragment.getContext();
                    ToastHelper.showToast(R.string.io_error_msg);
                }
                // Both the error code and the remote exception info are passed on, but only when
                // an error code is present.
                if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                    final int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                    new AccountErrorHandler().handleErrorCode(fragment.getActivity(), errorCode);
                    RemoteExceptionInfo exceptionInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                    new AccountErrorHandler().handleRemoteException(fragment.getActivity(), exceptionInfo);
                }
                break;
            default:
                break;
        }
    }
}
