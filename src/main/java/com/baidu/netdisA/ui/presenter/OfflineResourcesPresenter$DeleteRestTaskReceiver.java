package com.baidu.netdisA.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

import java.util.ArrayList;

/**
 * Handles the result of deleteRestTasks. Code 1 means success, and any other code is a failure.
 */
class OfflineResourcesPresenter$DeleteRestTaskReceiver extends WeakRefResultReceiver
{

    protected void onResult(@NonNull OfflineResourcesPresenter presenter, int resultCode, Bundle resultData)
    {
        if (presenter.view.isDestroying())
        {
            return;
        }
        // Progress 13 is stopped before the outcome is known, so every branch leaves it cleared.
        presenter.view.stopProgress(13);
        ArrayList<String> deletedTaskIds;
        switch (resultCode)
        {
            default:
                if (ServiceHelper.hasNetworkError(resultData))
                {
                    presenter.view.showError(presenter.view.getContext().getString(2131166756));
                } else
                {
                    presenter.view.showError(presenter.view.getContext().getString(2131165739));
                }
                break;

            // Local rows are removed only for the ids the service reports as deleted, not for the
            // ids that were requested. With an empty list the success message is still shown.
            case 1:
                deletedTaskIds = resultData.getStringArrayList("com.baidu.netdisA.RESULT");
                if (CollectionUtils.isNotEmpty(deletedTaskIds))
                {
                    presenter.runInBackground(new DeleteRestTaskRunnable(this, presenter, deletedTaskIds));
                }
                presenter.view.showSuccess(presenter.view.getContext().getResources().getString(2131165293));
                break;
        }
    }

    @Override
    protected void onResult(Object obj, int i, Bundle bundle)
    {
        onResult((OfflineResourcesPresenter)obj, i, bundle);
    }

    OfflineResourcesPresenter$DeleteRestTaskReceiver(Handler handler, OfflineResourcesPresenter presenter)
    {
        super(presenter, handler);
    }
}
