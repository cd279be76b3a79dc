package com.baidu.netdisA.ui.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles a meta lookup by server path. It keeps the path and category so that a match can go
 * straight on to openFileByFsid.
 */
class OfflineResourcesPresenter$FileMetaResultReceiver extends WeakRefResultReceiver
{
    private String mCurServerPath;
    private int mCategory;

    OfflineResourcesPresenter$FileMetaResultReceiver(OfflineResourcesPresenter presenter, Handler handler,
            String curServerPath, int category)
    {
        super(presenter, handler);
        mCurServerPath = curServerPath;
        mCategory = category;
    }

    /**
     * Returns null for a null or empty array. Entries with id 0 are dropped, since an fsid of 0
     * counts as missing, so the result can be an empty list.
     */
    private ArrayList<CloudFile> checkFiles(CloudFile[] files)
    {
        ArrayList<CloudFile> list;
        if (files == null || files.length == 0)
        {
            list = null;
        } else
        {
            list = new ArrayList<CloudFile>(files.length);
            int i = files.length;
            int j = 0;
            while (j < i)
            {
                CloudFile file = files[j];
                if (file.id != 0L)
                {
                    list.add(file);
                }
                j++;
            }
        }
        return list;
    }

    protected void onResult(@NonNull OfflineResourcesPresenter presenter, int resultCode, Bundle resultData)
    {
        String fsid;
        if (1 == resultCode)
        {
            GetMetaResponse getMetaResponse = (GetMetaResponse)resultData.getParcelable("com.baidu.netdisA.RESULT");
            // A success result must carry a GetMetaResponse under RESULT, because it is used
            // without a null check.
            ArrayList<CloudFile> files = checkFiles(getMetaResponse.info);
            if (!CollectionUtils.isCollectionEmpty(files))
            {
                fsid = null;
                // The first file whose path equals the requested path exactly supplies the fsid.
                Iterator<CloudFile> iterator = files.iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    CloudFile cloudFile = iterator.next();
                    if (mCurServerPath.equals(cloudFile.path))
                    {
                        fsid = String.valueOf(cloudFile.id);
                        break;
                    }
                } while (true);
                // Every returned file is saved, whether or not one of them matched the path.
                presenter.runInBackground(new FileMetaSaveRunnable(this, files, presenter, getMetaResponse));
                // For example, if the path matches a file with id 123, fsid becomes "123" and the
                // file opens. With no match fsid stays null and the error is shown.
                if (!TextUtils.isEmpty(fsid) && !fsid.equals("0"))
                {
                    presenter.openFileByFsid(mCurServerPath, fsid, mCategory);
                    new StringBuilder("FileMetaResultReceiver::onResult::processOpen::mCurServerPath =")
                            .append(mCurServerPath).append(" fsid = ").append(fsid);
                } else
                {
                    // Progress 4 is stopped only here and on the error paths. On success the
                    // loader continues the open.
                    presenter.view.stopProgress(4);
                    Context context = presenter.view.getContext();
                    if (context != null)
                    {
                        presenter.view.showError(context.getResources().getString(2131166418));
                    }
                }
            } else
            {
                presenter.view.stopProgress(4);
                Context context = presenter.view.getContext();
                if (context != null)
                {
                    presenter.view.showError(context.getResources().getString(2131166418));
                }
            }
        } else
        {
            // When a failure is not a network error, it shows the same message as a missing file.
            presenter.view.stopProgress(4);
            Context context = presenter.view.getContext();
            if (context != null)
            {
                if (ServiceHelper.hasNetworkError(resultData))
                {
                    presenter.view.showError(context.getResources().getString(2131166756));
                } else
                {
                    presenter.view.showError(context.getResources().getString(2131166418));
                }
            }
        }
    }

    @Override
    protected void onResult(Object obj, int i, Bundle bundle)
    {
        onResult((OfflineResourcesPresenter)obj, i, bundle);
    }
}
