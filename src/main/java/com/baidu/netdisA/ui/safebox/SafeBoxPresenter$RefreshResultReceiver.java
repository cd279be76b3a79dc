package com.baidu.netdisA.ui.safebox;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.BindPhoneActivity;
import com.baidu.netdisA.util.ToastHelper;

import java.lang.ref.WeakReference;

/**
 * Holds the listener and activity weakly, so a pending refresh does not keep them alive. The
 * presenter is passed to WeakRefResultReceiver.
 */
class SafeBoxPresenter$RefreshResultReceiver extends WeakRefResultReceiver {
    private final WeakReference<RefreshSafeBoxInfoListener> listenerReference;
    private final WeakReference<Activity> activityReference;

    public SafeBoxPresenter$RefreshResultReceiver(SafeBoxPresenter presenter, Handler handler, Activity activity, RefreshSafeBoxInfoListener refreshSafeBoxInfoListener) {
        super(presenter, handler);
        this.listenerReference = new WeakReference<>(refreshSafeBoxInfoListener);
        this.activityReference = new WeakReference<>(activity);
    }

    protected void onResult(@NonNull SafeBoxPresenter presenter, int resultCode, Bundle resultData) {
        if(presenter != null) {
            // The loading dialog is closed for every result code, even when the activity is gone.
            presenter.dismissLoading();
        }

        RefreshSafeBoxInfoListener listener = this.listenerReference.get();
        Activity activity = this.activityReference.get();
        // Nothing more happens once the activity is gone or finishing.
        if(activity != null && !activity.isFinishing()) {
            switch(resultCode) {
                case 1:
                    if(listener != null) {
                        listener.onRefreshSuccess();
                    }
                    break;
                case 2:
                    // Network errors get their own toast and skip the error code checks.
                    if(ServiceHelper.hasNetworkError(resultData)) {
                        ToastHelper.showLongToast(2131166756);
                        return;
                    }

                    if(resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo exceptionInfo = (RemoteExceptionInfo)resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        // Error code 22 opens phone binding with request code 100 and shows no
                        // toast.
                        if(errorCode == 22) {
                            BindPhoneActivity.startBindPhoneActivityForResult(activity, 100);
                            return;
                        }

                        // Tried in order: safe box codes, account codes, then remote error info.
                        // The generic toast shows only when none of them handles the error.
                        if(!SafeBoxErrorHelper.handleErrorCode(activity, errorCode) && !(new AccountErrorHandler()).handleErrorCode(activity, errorCode) && !(new AccountErrorHandler()).handleRemoteError(activity, exceptionInfo)) {
                            ToastHelper.showLongToast(2131167284);
                        }

                        return;
                    }

                    // A failure that carries no error code gets the generic toast.
                    ToastHelper.showLongToast(2131167284);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Untyped entry point from the base class. It casts and forwards to the typed overload.
     */
    @Override
    protected void onResult(Object o, int resultCode, Bundle resultData) {
        this.onResult((SafeBoxPresenter)o, resultCode, resultData);
    }
}
