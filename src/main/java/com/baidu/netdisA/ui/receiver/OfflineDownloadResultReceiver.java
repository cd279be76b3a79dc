/*
 * Handles the answer to adding an offline-download task. On result code 1 it immediately queries
 * the new task's status through the shared GetOfflineFileInfoResultReceiver, stores the task as a
 * downloading offline resource on a background thread, and records whether the server reported a
 * rapid download. Other codes show a timeout, an account-handled error or the numeric error code
 * on the view, in the same way as the status receiver.
 */
package com.baidu.netdisA.ui.receiver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.io.model.AddRestTaskResponse;
import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;
import com.baidu.netdisA.share.resttask.RestTaskLauncher;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.view.IView;

import java.util.ArrayList;

/**
 * 离线下载Receiver
 *
 */
public class OfflineDownloadResultReceiver extends WeakRefResultReceiver<IView> {
    private static final String TAG = OfflineDownloadResultReceiver.class.getSimpleName();
    /**
     * True only when the last successful add response had rapidDownload equal to 1; overwritten on
     * every code-1 result.
     */
    private boolean mIsRapidDownload;

    /**
     * Gets the status query issued after each successful add.
     */
    private final GetOfflineFileInfoResultReceiver mGetOfflineFileInfoResultReceiver;

    public OfflineDownloadResultReceiver(IView view, GetOfflineFileInfoResultReceiver getOfflineFileInfoResultReceiver) {
        super(view, new Handler());
        mGetOfflineFileInfoResultReceiver = getOfflineFileInfoResultReceiver;
    }

    /**
     * Wraps the single task id in a one-element list because queryRestTasks takes a list of ids.
     */
    private void getOfflineFileInfo(IView view, String taskId) {
        ArrayList<String> taskIds = new ArrayList<String>(1);
        taskIds.add(taskId);

        RestTaskLauncher.queryRestTasks(view.getContext(), mGetOfflineFileInfoResultReceiver, taskIds);
    }

    @Override
    protected void onResult(@NonNull IView view, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:
                AddRestTaskResponse response = RestTaskLauncher.getAddRestTaskResponse(resultData);
                //发送成功后，立即后台查询任务状态
                getOfflineFileInfo(view, response.taskId);
                String bduss = AccountUtils.getInstance().getBduss();
                OfflineResourceDao dao = new OfflineResourceDao(bduss);
                OfflineResource offlineResource = OfflineResource.changeAddRestTaskResponse2OfflineResource(response);
                // Status is forced to DOWNLOADING before the insert, whatever the conversion
                // produced.
                offlineResource.mStatus = OfflineResourceEnum.DOWNLOADING.valueOf();
                new Thread(new OfflineResourceSaveTask(this, dao, view, offlineResource)).start();

                mIsRapidDownload = (1 == response.rapidDownload);
                break;
            default:
                if (ServiceHelper.hasNetworkError(resultData)) {
                    view.showError(view.getContext().getString(R.string.timeout));
                } else {
                    RemoteExceptionInfo errInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                    // Resolves an Activity as in GetOfflineFileInfoResultReceiver: the view
                    // itself, a support Fragment's host, or null.
                    Activity activity = view instanceof Activity ? (Activity) view
                            : view instanceof Fragment ? ((Fragment)view).getActivity() : null;
                    AccountErrorHandler errHandler = new AccountErrorHandler();
                    // A consumed exception shows a null error; otherwise the bundle's int code is
                    // shown, 0 if the key is missing.
                    if (errHandler.handleRemoteException(activity, errInfo)) {
                        view.showError(null);
                    } else {
                        view.showError(resultData.getInt("com.baidu.netdisA.ERROR"));
                    }
                }
                break;
        }
    }
}
