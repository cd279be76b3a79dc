/*
 * Handles the portrait upload result from the account SDK for the crop image screen and keeps the
 * uploaded JPEG bytes. onStart stores a progress dialog in the activity's mProgressDialog field
 * and onFinish dismisses it. Success shows the SDK message, clears the image loader's memory
 * cache, refreshes the avatar, saves the bytes into the avatar cache and finishes the activity.
 * Failure and session expiry show a message(code) toast.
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
class CacheAvatarCallback extends SetPortraitCallback {

    /**
     * The JPEG bytes sent to the SDK, kept so the same image can be written to the avatar cache
     * once the server accepts it.
     */
    private byte[] avatarBytes;

    public CacheAvatarCallback(CropImageActivity activity, byte[] data) {
        this.activity = activity;
        avatarBytes = data;
    }

    public void showExpiredMessage(SetPortraitResult result) {
        String msg = String.format("%s(%d)", new Object[] {
                result.getResultMsg(), Integer.valueOf(result.getResultCode())});
        ToastHelper.showLongToast(msg);
    }

    public void handleSuccess(SetPortraitResult result) {
        ToastHelper.showLongToast(result.getResultMsg());
        ImageLoaderManager.getInstance().clearMemoryCache();
        AvatarCache.getInstance().refreshAvatar();
        // The avatar is saved only on the success path.
        AvatarCache.getInstance().saveAvatar(avatarBytes);
        activity.finish();
    }

    public void showFailureMessage(SetPortraitResult result) {
        String msg = String.format("%s(%d)", new Object[] {
                result.getResultMsg(), Integer.valueOf(result.getResultCode())});
        ToastHelper.showLongToast(msg);
    }

    @Override
    public void onBdussExpired(SapiResult result) {
        showExpiredMessage((SetPortraitResult) result);
    }

    @Override
    public void onFailure(SapiResult result) {
        showFailureMessage((SetPortraitResult) result);
    }

    @Override
    public void onFinish() {
        // Exceptions from dismissing the dialog are swallowed, so they do not propagate out of the
        // SDK callback.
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
}
