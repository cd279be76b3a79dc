/*
 * Receives the result of a portrait upload through the account SDK and drives the crop image
 * screen around it. onStart puts a progress dialog into the activity's mProgressDialog field and
 * onFinish dismisses it, so the two share that field. Success shows the SDK message, clears the
 * image loader's memory cache, refreshes the avatar cache and closes the screen; failure and an
 * expired session only show a toast.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.util.imageloader.AvatarCache;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;

/**
 * 拉起SDK方式保存更新图片
 */
class AvatarCallback extends SetPortraitCallback {

    public void showExpiredMessage(SetPortraitResult result) {
        // Builds the text as message followed by the code in brackets, so a message "error" with
        // code 5 becomes "error(5)".
        String msg = String.format("%s(%d)", new Object[] {
                result.getResultMsg(), Integer.valueOf(result.getResultCode())});
        ToastHelper.showLongToast(msg);
    }

    public void handleSuccess(SetPortraitResult result) {
        ToastHelper.showLongToast(result.getResultMsg());
        // The in-memory images are cleared before the refresh, so views do not keep showing the
        // old avatar.
        ImageLoaderManager.getInstance().clearMemoryCache();
        AvatarCache.getInstance().refreshAvatar();
        activity.finish();
    }

    public void showFailureMessage(SetPortraitResult result) {
        String msg = String.format("%s(%d)", new Object[] {
                result.getResultMsg(), Integer.valueOf(result.getResultCode())});
        ToastHelper.showLongToast(msg);
    }

    @Override
    public void onBdussExpired(SapiResult result) {
        // The cast relies on the SDK handing a SetPortraitResult to this callback; any other
        // SapiResult type would throw ClassCastException.
        showExpiredMessage((SetPortraitResult) result);
    }

    @Override
    public void onFailure(SapiResult result) {
        showFailureMessage((SetPortraitResult) result);
    }

    @Override
    public void onFinish() {
        try {
            if (activity.mProgressDialog != null) {
                activity.mProgressDialog.dismiss();
            }
        } catch (Exception localException) {
        }
    }

    @Override
    public void onStart() {
        try {
            DialogHelper localDialogHelper = new DialogHelper();
            activity.mProgressDialog = localDialogHelper.createAnimatedMessageDialog(activity,
                    -1, R.string.avatar_upload, -1);
        } catch (Exception localException) {
            localException.getMessage();
        }
    }

    @Override
    public void onSuccess(SapiResult result) {
        handleSuccess((SetPortraitResult) result);
    }

    final CropImageActivity activity;

    AvatarCallback(CropImageActivity activity) {
        super();
        this.activity = activity;
    }
}
