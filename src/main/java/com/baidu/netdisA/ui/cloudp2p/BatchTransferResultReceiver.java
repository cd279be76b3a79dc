/*
 * Receives batch transfer results for the fragment through a weak reference and ignores them once
 * the fragment is detached or its activity is finishing. Any result carrying a task id stores that
 * id on the fragment for later retries. Code 1 marks success: it refreshes the activity's task
 * list, shows the done layout and refreshes the destination folder listing. Code 2 handles
 * failures: network, no space, account or other errors. Code 3 only refreshes the task list with
 * progress.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferTaskResponse;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;

class BatchTransferResultReceiver extends WeakRefResultReceiver<BatchTransferCopyByUserFragment> {

    BatchTransferResultReceiver(BatchTransferCopyByUserFragment batchTransferCopyByUserFragment, Handler handler) {
        super(batchTransferCopyByUserFragment, handler);
    }

    @Override
    protected void onResult(@NonNull BatchTransferCopyByUserFragment fragment, int resultCode, Bundle resultData) {
        if (!fragment.isAdded()
                || fragment.getActivity() == null
                || fragment.getActivity().isFinishing()) {
            return;
        }

        // 记录转存任务id
        String transferTaskId = resultData.getString("com.baidu.netdisA.cloundp2p.extra.EXTRA_TASK_ID");

        // A later result with a task id replaces the stored one, so reload always uses the newest
        // id.
        if (!TextUtils.isEmpty(transferTaskId)) {
            fragment.mTransferTaskId = transferTaskId;
            new StringBuilder(" mTransferTaskId: ").append(fragment.mTransferTaskId);
        }

        switch (resultCode) {
            case 2:
                // Cleared before any error handling, so the running flag is false whichever branch
                // follows.
                fragment.isBatchTransferRunning = false;
                if (CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    fragment.showError(fragment.getContext().getString(R.string.cloudp2p_connect_error));
                } else {
                    int errorCode = resultData
                            .getInt("com.baidu.netdisA.ERROR");
                    // 空间不足的处理
                    if (errorCode == -10
                            || errorCode == -32) {
                        // This overload only opens the no-space dialog; it doesn't reset the
                        // layout.
                        fragment.showError(errorCode);
                    } else {
                        RemoteExceptionInfo errorInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        AccountErrorHandler handler = new AccountErrorHandler();
                        // When the account handler consumes the error, a null message resets the
                        // layout without a toast.
                        if (handler.handle(fragment.getActivity(), errorInfo)) {
                            fragment.showError((String) null);
                        } else {
                            fragment.showError(fragment.getContext().getResources()
                                    .getString(CloudP2pServiceLauncher.getTransferErrorRes(errorCode,
                                            R.string.save_error)));
                        }
                    }
                    ((BatchTransferTaskListActivity)fragment.getActivity()).notifyAdapterRefresh();
                }
                break;
            case 1:
                BatchTransferTaskResponse batchTransferResponse = resultData.getParcelable("com.baidu.netdisA.cloundp2p.extra.EXTRA_BATCHTRANSFER_RESULT");
                ((BatchTransferTaskListActivity) fragment.getActivity()).refreshTaskListStatus(batchTransferResponse);
                fragment.showSuccess();
                // Cleared after the task list and layout are updated.
                fragment.isBatchTransferRunning = false;

                // 手动刷新转存路径所在文件夹的缓存
                if (NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
                    CloudFileOperator.getDirectoryFileList(fragment.getActivity().getApplicationContext(),
                            null, fragment.mCurrentSelPath, true);
                }
                break;
            // Intermediate status: the running flag and the layout are left unchanged.
            case 3:
                BatchTransferTaskResponse runningresponse = resultData.getParcelable("com.baidu.netdisA.cloundp2p.extra.EXTRA_BATCHTRANSFER_RESULT");
                ((BatchTransferTaskListActivity) fragment.getActivity()).refreshTaskListStatus(runningresponse);
                break;

        }
    }
}
