/*
 * Receives file-list results for the presenter. It is shared by listCurrentDirectory, the
 * directory branch of refreshCurrent and openSafeBox, which all pass the directoryListReceiver
 * field. On each result the view gets onGetDirectoryFinished if its activity is alive, and the
 * loading dialog is dismissed. Then the result code decides whether the refresh is reported as
 * complete or failed and which error feedback appears.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.safebox.SafeBoxErrorHelper;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 获取列表结果接收器
 */
class NetdiskFilePresenter$GetDirectoryFileListResultReceiver extends WeakRefResultReceiver<NetdiskFilePresenter> {

    NetdiskFilePresenter$GetDirectoryFileListResultReceiver(NetdiskFilePresenter presenter, Handler handler) {
        super(presenter, handler);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResult(@NonNull NetdiskFilePresenter presenter, int resultCode, Bundle resultData) {
        if (presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
            presenter.fileView.onGetDirectoryFinished();
        }
        presenter.dismissLoading();
        switch (resultCode) {
            case 1:
                if (presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
                    // setRefreshComplete(true) is used for code 1 and for code 3 results that are
                    // not delete actions; code 2 passes false.
                    presenter.fileView.setRefreshComplete(true);
                }
                break;
            case 2:
                if (presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
                    presenter.fileView.setRefreshComplete(false);
                }
                if (ServiceHelper.hasNetworkError(resultData)) {
                    presenter.activity.getApplicationContext();
                    ToastHelper.showToast(2131166756);
                } else if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                    int errCode = resultData.getInt("com.baidu.netdisA.ERROR");
                    // If the safe-box helper does not take the code, both the account and the
                    // remote handler run. Their results are ignored, so unlike the delete receiver
                    // there is no fallback toast.
                    if (!SafeBoxErrorHelper.handleErrorCode(presenter.fileView.getActivity(), errCode)) {
                        new AccountErrorHandler().handleAccountError(presenter.activity,
                                errCode);
                        RemoteExceptionInfo remote = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        new AccountErrorHandler().handleRemoteError(presenter.activity, remote);
                    }
                } else {
                    // With no error key and no network error, the network-error string is shown as
                    // the generic message.
                    presenter.activity.getApplicationContext();
                    ToastHelper.showToast(2131166756);
                }
                break;
            case 3:
                // A delete action reported with code 3 gets a long toast instead of completing the
                // refresh.
                if (CloudFileOperator.isDeleteAction(resultData.getString("com.baidu.netdisA.RESULT"))) {
                    ToastHelper.showLongToast(2131166600);
                } else {
                    if (presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
                        presenter.fileView.setRefreshComplete(true);
                    }
                }
                break;
            default:
                break;
        }
    }
}
