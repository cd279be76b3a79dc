/*
 * Receives the result of the quota request started by initUserQuota and applies it to the owning
 * fragment on the handler given at construction. Nothing happens once the fragment is no longer
 * added. Result code 1 stores the parcelable Quota in mQuota, shows the quota bar and recomputes
 * the remaining space. Result code 2 marks the bar as failed, shows a toast on a network error,
 * and passes any error code and error info to AccountErrorHandler.
 */
package com.baidu.netdisA.ui.cloudp2p;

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

/** 拿到总空间和已用空间 */
class MboxDetailListFragment$GetQuotaResultReceiver extends WeakRefResultReceiver<MboxDetailListFragment> {
    MboxDetailListFragment$GetQuotaResultReceiver(MboxDetailListFragment target,
                                                  Handler handler) {
        super(target, handler);
    }

    @Override
    protected void onResult(@NonNull MboxDetailListFragment target, int resultCode, Bundle data) {
        // fragment 未添加时不处理
        if (!target.isAdded()) {
            return;
        }
        // Cleared before the switch, so the getting-space state ends for every result code,
        // including ones the switch ignores.
        target.mUserQuota.setIsStatusGettingSapce(false);
        switch (resultCode) {
            case 1:
                Quota quota = (Quota) data.getParcelable("com.baidu.netdisA.RESULT");
                target.mUserQuota.setVisibility(View.VISIBLE);
                target.mQuota = quota;
                target.updateRemainSpace();
                break;
            case 2:
                target.mUserQuota.setIsStatusGetSpaceFailed(true);
                if (ServiceHelper.hasNetworkError(data)) {
                    target.getContext();
                    ToastHelper.showToast(R.string.network_exception_message_short);
                }
                // The error code and the error info are handed over only when the error code key
                // is present, so error info sent alone is ignored.
                if (data.containsKey("com.baidu.netdisA.ERROR")) {
                    int errorCode = data.getInt("com.baidu.netdisA.ERROR");
                    new AccountErrorHandler().handleErrorCode(target.getActivity(), errorCode);

                    RemoteExceptionInfo errorInfo = (RemoteExceptionInfo) data
                            .getParcelable("com.baidu.netdisA.ERROR_INFO");
                    new AccountErrorHandler().handleErrorInfo(target.getActivity(), errorInfo);
                }
                break;

            default:
                break;
        }
    }
}
