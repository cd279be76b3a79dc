package com.baidu.netdisA.ui.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.view.ICapacityBarView;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Delivers storage-detail results to the presenter. The view arrives as a parameter and may be
 * null.
 */
class CapacityBarPresenter$SubResultReceiver extends WeakRefResultReceiver<ICapacityBarView> {

    final CapacityBarPresenter presenter;

    CapacityBarPresenter$SubResultReceiver(CapacityBarPresenter p, ICapacityBarView target, Handler handler) {
        super(target, handler);
        this.presenter = p;
    }

    @Override
    protected void onResult(ICapacityBarView view, int resultCode, Bundle resultData) {
        // Nothing happens unless the view is present and its activity exists and is not finishing.
        boolean canRun = true;
        if (view != null && view.getActivity() != null) {
            if (view.getActivity().isFinishing()) {
                canRun = false;
            }
        } else {
            canRun = false;
        }
        if (!canRun) {
            return;
        }
        // Result codes other than 1 and 2 are ignored.
        switch (resultCode) {
            case 1:
                // 获取容量详情成功
                resultData.setClassLoader(Quota.class.getClassLoader());
                Quota quota = resultData.getParcelable("com.baidu.netdisA.RESULT");
                this.presenter.view.onGetQuotaSuccess(quota);
                this.presenter.resetProgress(quota);
                break;
            case 2:
                // 获取容量详情失败
                this.presenter.view.hideTotalStorage();
                if (ServiceHelper.hasNetworkError(resultData)) { // 网络出错
                    view.getActivity();
                    ToastHelper.showToast(R.string.network_error);
                }
                if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                    int errno = resultData.getInt("com.baidu.netdisA.ERROR");
                    AccountErrorHandler ah = new AccountErrorHandler();
                    ah.handleError(view.getActivity(), errno);
                    RemoteExceptionInfo exInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                    if (exInfo != null) {
                        AccountErrorHandler ah2 = new AccountErrorHandler();
                        ah2.handleRemoteError(view.getActivity(), exInfo);
                    }
                }
                // On failure, the error text replaces the capacity text and the bar empties.
                this.presenter.view.showTotalStorageText(this.presenter.getString2(R.string.error_load_capacity_detail));
                this.presenter.progressDrawable.setProgress(0);
                break;
        }
    }
}
