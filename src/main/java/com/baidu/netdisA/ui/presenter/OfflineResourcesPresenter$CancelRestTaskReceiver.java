package com.baidu.netdisA.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * Handles the result of cancelRestTask. Code 1 means success, and any other code is a failure.
 */
class OfflineResourcesPresenter$CancelRestTaskReceiver extends WeakRefResultReceiver
{
    OfflineResourcesPresenter$CancelRestTaskReceiver(OfflineResourcesPresenter presenter, Handler handler)
    {
        super(presenter, handler);
    }

    protected void onResult(@NonNull OfflineResourcesPresenter presenter, int resultCode, Bundle resultData)
    {
        // Once the view is being destroyed, the result is dropped, and progress 3 is not stopped.
        if (presenter.view.isDestroying())
        {
            return;
        }
        String taskId;
        switch (resultCode)
        {
            default:
                if (ServiceHelper.hasNetworkError(resultData))
                {
                    presenter.view.showError(presenter.view.getContext().getString(2131166756));
                } else
                {
                    presenter.view.showError(presenter.view.getContext().getString(2131165698));
                }
                break;

            // The local record is removed off the main thread. The success message is shown even
            // when no task id came back.
            case 1:
                taskId = resultData.getString("com.baidu.netdisA.EXTRA_REST_TASK_ID");
                if (!TextUtils.isEmpty(taskId))
                {
                    presenter.runInBackground(new CancelRestTaskRunnable(this, presenter, taskId));
                }
                presenter.view.showSuccess(presenter.view.getContext().getResources().getString(2131165292));
                break;
        }
        presenter.view.stopProgress(3);
    }

    @Override
    protected void onResult(Object obj, int i, Bundle bundle)
    {
        onResult((OfflineResourcesPresenter)obj, i, bundle);
    }
}
