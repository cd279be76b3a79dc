package com.baidu.netdisA.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;

/**
 * Handles the result of listRestTaskProgress. Code 1 means success, and any other code is a
 * failure.
 */
class OfflineResourcesPresenter$ListRestTaskProgressReceiver extends WeakRefResultReceiver
{

    protected void onResult(@NonNull OfflineResourcesPresenter presenter, int resultCode, Bundle resultData)
    {
        if (presenter.view.isDestroying())
        {
            return;
        }

        // This stops the progress 1 started by listRestTaskProgress.
        presenter.view.stopProgress(1);
        switch (resultCode)
        {
            default:
                // The view first gets code 1000 (the same code showSuccess gets), then a text
                // message. AccountErrorHandler sees the error info before the message is chosen.
                presenter.view.showError(1000);
                RemoteExceptionInfo exceptionInfo = (RemoteExceptionInfo)resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                AccountErrorHandler errorHandler = new AccountErrorHandler();
                errorHandler.handleError(presenter.view.getActivity(), exceptionInfo);
                if (ServiceHelper.hasNetworkError(resultData))
                {
                    presenter.view.showError(presenter.view.getContext().getString(2131166756));
                } else
                {
                    presenter.view.showError(presenter.view.getContext().getResources().getString(2131167313));
                }
                break;

            case 1:
                presenter.view.showSuccess(1000);
                break;
        }
    }

    @Override
    protected void onResult(Object obj, int i, Bundle bundle)
    {
        onResult((OfflineResourcesPresenter)obj, i, bundle);
    }

    OfflineResourcesPresenter$ListRestTaskProgressReceiver(OfflineResourcesPresenter presenter, Handler handler)
    {
        super(presenter, handler);
    }
}
