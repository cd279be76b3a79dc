/*
 * Asks the cloud image service to prepare data and hands the resulting status to a view,
 * optionally behind a loading dialog. requestDataStatus shows the dialog when asked and starts the
 * service with a SubResultReceiver. The receiver dismisses that dialog and, on result code 1,
 * passes the status int to mView.
 */
package com.baidu.netdisA.cloudimage.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudimage.service.CloudImageService;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.widget.LoadingDialog;

public class CloudImagePresenter {

    CloudImagePresenter.IGetDataStatusView mView;
    private Dialog mLoadingDialog;
    /**
     * 获取落地页所调用的接口
     */
    public interface IGetDataStatusView {
        /**
         * 请求完成后对页面相应的处理
         * @param dataStatus dataStatus
         * @param isShowLoading 是否显示loading
         */
        void onGetDataStatus(int dataStatus, boolean isShowLoading);
    }

    public CloudImagePresenter(IGetDataStatusView view) {
        this.mView = view;
    }
    /**
     * Replaces mLoadingDialog with a new dialog and attaches a BackKeyListener built with this
     * presenter.
     */
    private void showLoadingDialog(Context context, int txt) {
        mLoadingDialog = LoadingDialog.show(context, txt);
        mLoadingDialog.setOnKeyListener(new BackKeyListener(this));
    }
    /**
     * 发送请求
     * @param context context
     * @param isShowLoading 是否显示loading
     */
    public void requestDataStatus(Context context, boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingDialog(context, R.string.login_loading_tip);
        }
        // The Handler is created on the calling thread, so the receiver's onResult runs on that
        // thread's looper.
        CloudImageService.startPrepare(context,
                new SubResultReceiver(this, isShowLoading, new Handler()));
    }

    /**
     * 监听请求结果
     */
    static class SubResultReceiver extends WeakRefResultReceiver<CloudImagePresenter> {
        /**
         * True only when requestDataStatus showed a dialog, so the dialog is dismissed only for
         * requests that created one.
         */
        private boolean mShowTips;

        public SubResultReceiver(CloudImagePresenter presenter, boolean showTips, Handler handler) {
            super(presenter, handler);
            mShowTips = showTips;
        }

        @Override
        protected void onResult(@NonNull CloudImagePresenter presenter, int resultCode,
                Bundle resultData) {
            // Dismisses the dialog on any result code, even when no status is delivered.
            if (mShowTips) {
                presenter.mLoadingDialog.dismiss();
            }
            // Only result code 1 with a view present forwards the status read from the bundle's
            // RESULT key, together with whether a dialog was shown.
            if (resultCode == 1 &&
                    presenter.mView != null) {
                presenter.mView.onGetDataStatus(
                        resultData.getInt("com.baidu.netdisA.RESULT"),
                        mShowTips);
            }
        }
    }
}
