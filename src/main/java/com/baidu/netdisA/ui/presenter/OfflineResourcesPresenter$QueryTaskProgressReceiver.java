package com.baidu.netdisA.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * Handles the result of queryRestTasksProgress the same way as the list receiver, but without the
 * account error handling.
 */
class OfflineResourcesPresenter$QueryTaskProgressReceiver extends WeakRefResultReceiver
{

    protected void onResult(@NonNull OfflineResourcesPresenter presenter, int resultCode, Bundle resultData)
    {
        if (presenter.view.isDestroying())
        {
            return;
        }
        // This stops the progress 1 started by queryRestTasksProgress.
        presenter.view.stopProgress(1);
        switch (resultCode)
        {
            default:
                presenter.view.showError(1000);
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

    OfflineResourcesPresenter$QueryTaskProgressReceiver(OfflineResourcesPresenter presenter, Handler handler)
    {
        super(presenter, handler);
    }
}
