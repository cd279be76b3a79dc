package com.baidu.netdisA.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.share.io.model.QueryRestTaskListResponse;
import com.baidu.netdisA.share.resttask.RestTaskLauncher;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;

import java.util.ArrayList;

/**
 * Handles the task-info fetch from queryFileInfo. On success it moves on to a meta lookup by the
 * task's server URL.
 */
class OfflineResourcesPresenter$OfflineFileInfoResultReceiver extends WeakRefResultReceiver
{
    private int mCategory;

    protected void onResult(@NonNull OfflineResourcesPresenter presenter, int resultCode, Bundle resultData)
    {
        if (presenter.view.isDestroying())
        {
            return;
        }
        OfflineResourceDao offlineResourceDao;
        if (resultCode == 1)
        {
            QueryRestTaskListResponse queryRestTaskListResponse = RestTaskLauncher.getQueryRestTaskListResponse(resultData);
            String bduss = AccountUtils.getInstance().getBduss();
            // A new DAO is built for the current bduss instead of using the presenter's offlineDb.
            offlineResourceDao = new OfflineResourceDao(bduss);
            ArrayList<OfflineResource> list = OfflineResource.changeQueryRestTaskInfoResponse2OfflineResource(queryRestTaskListResponse);
            new StringBuilder("OfflineFileInfoResultReceiver::onResult response =").append(queryRestTaskListResponse);
            // With an empty list, the meta query is skipped and progress 4 is stopped with an error.
            if (!CollectionUtils.isCollectionEmpty(list))
            {
                presenter.runInBackground(new OfflineFileInfoRunnable(this, offlineResourceDao, presenter, list));
                // Only one task id was requested, so only the first entry is used.
                OfflineResource item = list.get(0);
                String serverUrl = item.mServerUrl;
                if (TextUtils.isEmpty(serverUrl))
                {
                    presenter.view.stopProgress(4);
                    // -1000 is the same code used below for a failure that is not a network error.
                    presenter.view.showError(-1000);
                } else
                {
                    presenter.queryFileMeta(serverUrl, mCategory);
                }
            } else
            {
                presenter.view.stopProgress(4);
                presenter.view.showError(-1000);
            }
        } else
        {
            presenter.view.stopProgress(4);
            if (ServiceHelper.hasNetworkError(resultData))
            {
                presenter.view.showError(presenter.view.getContext().getString(2131166756));
            } else
            {
                resultData.getInt("com.baidu.netdisA.ERROR");
                presenter.view.showError(-1000);
            }
        }
    }

    @Override
    protected void onResult(Object obj, int i, Bundle bundle)
    {
        onResult((OfflineResourcesPresenter)obj, i, bundle);
    }

    OfflineResourcesPresenter$OfflineFileInfoResultReceiver(OfflineResourcesPresenter presenter, Handler handler,
            int category)
    {
        super(presenter, handler);
        mCategory = category;
    }
}
