/*
 * Saves metadata for offline resources into two stores, both keyed by the current account's BDUSS.
 * The cloud-file table gets the entries of the metadata response. The offline-resource table gets
 * the file list converted to OfflineResource records.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Context;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;

import java.util.ArrayList;

class FileMetaSaveRunnable implements Runnable {
    final OfflineResourcesPresenter.FileMetaResultReceiver receiver;
    final ArrayList fileList;
    final OfflineResourcesPresenter presenter;
    final GetMetaResponse response;
    FileMetaSaveRunnable(final OfflineResourcesPresenter.FileMetaResultReceiver receiver,
            final ArrayList fileList, final OfflineResourcesPresenter presenter,
            final GetMetaResponse response) {
        this.receiver = receiver;
        this.fileList = fileList;
        this.presenter = presenter;
        this.response = response;
    }
    @Override
    public void run() {
        
        new ArrayList<>(fileList.size());
        CloudFileDbHelper cloudDbHelper = new CloudFileDbHelper(
                AccountUtils.getInstance().getBduss());
        // Only the cloud-file save needs the view's context and is skipped without it. The
        // offline-resource insert below always runs, because it uses the application context.
        Context context = presenter.view.getContext();
        if (null != context) {
            cloudDbHelper.saveCloudFileArray(context, response.info);
        }

        ArrayList<OfflineResource> resourceList =
                OfflineResource.changeFile2OfflineResource(fileList, true);
        new OfflineResourceDao(AccountUtils.getInstance().getBduss())
                .insertBatch(NetDiskApplication.getAppContext(), resourceList);
    }
    
}
