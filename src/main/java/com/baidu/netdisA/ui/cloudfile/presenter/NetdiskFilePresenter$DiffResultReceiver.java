/*
 * Handles results of the change-detection job that refreshDirectory starts with
 * CloudFileOperator.diff or diffNoFrequencyCtrl. Every call first clears the presenter's
 * refreshPending flag and dismisses its loading dialog, then forwards the raw code and bundle to
 * fileView.onDiffFinished. Code 2 gets further handling: a network failure shows a one-time tip
 * controlled by a stored config flag. Error codes go through the account and remote handlers, and
 * a generic toast appears only when the presenter's activity is the top activity.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.base.network.MessageDispatcher;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 比较变化结果接收器
 */
class NetdiskFilePresenter$DiffResultReceiver extends WeakRefResultReceiver<NetdiskFilePresenter> {

    NetdiskFilePresenter$DiffResultReceiver(NetdiskFilePresenter presenter, Handler handler) {
        super(presenter, handler);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResult(@NonNull NetdiskFilePresenter presenter, int resultCode, Bundle resultData) {
        // Clearing the flag here is what lets refreshCurrent start another category diff. While it
        // stays true, refreshCurrent skips category refreshes.
        presenter.refreshPending = false;
        presenter.dismissLoading();
        if (presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
            presenter.fileView.onDiffFinished(resultCode, resultData);
        }
        switch (resultCode) {
            case 2:
                if (presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
                    presenter.fileView.setRefreshComplete(false);
                }
                if (ServiceHelper.hasNetworkError(resultData)) {
                    // The key defaults to true, so the first network failure shows the tip. The
                    // flag is then set false and committed, and later failures skip the tip while
                    // the stored value stays false.
                    if (ConfigStore.getInstance().getBoolean(
                            NetworkStateChecker.networkTipsSwitcherKey, true)) {
                        ConfigStore.getInstance().putBoolean(
                                NetworkStateChecker.networkTipsSwitcherKey, false);
                        ConfigStore.getInstance().commit();
                        if (!presenter.activity.isFinishing()) {
                            // Message 101 is sent through MessageDispatcher with the activity as
                            // context, and only if that activity is not finishing.
                            MessageDispatcher.sendMessageWithContext(
                                    101, 0, 0,
                                    presenter.activity);
                        }
                    }
                } else if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                    int errCode = resultData.getInt("com.baidu.netdisA.ERROR");
                    RemoteExceptionInfo remote = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                    // The remote handler is consulted only when the account handler returns false.
                    // If either one returns true, no toast is shown.
                    if (!new AccountErrorHandler().handleAccountError(presenter.activity,
                            errCode)
                            && !new AccountErrorHandler()
                            .handleRemoteError(presenter.activity, remote)) {
                        // The toast only appears when this presenter's activity is in front, so
                        // background screens stay quiet. Error 31034 is excluded from the toast.
                        if (presenter.activity == BaseActivity.getTopActivity()) {
                            if (31034 != errCode) {
                                presenter.activity.getApplicationContext();
                                ToastHelper.showToast(2131166511);
                            }
                        }
                    }
                } else {
                    // With neither a network error nor an error key, the same generic toast is
                    // shown, with the same top-activity check.
                    if (presenter.activity == BaseActivity.getTopActivity()) {
                        presenter.activity.getApplicationContext();
                        ToastHelper.showToast(2131166511);
                    }
                }
                break;
            default:
                break;
        }
    }

}
