/*
 * Crops the selected region of the crop screen's bitmap off the UI thread and uploads it as the
 * new portrait. doInBackground returns the JPEG bytes from cropAvatar. onPostExecute runs on the
 * UI thread and hands those bytes to uploadAvatar. uploadAvatar passes them to the SDK with a
 * CacheAvatarCallback, which also keeps the bytes.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.files.BitmapUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

class AvatarUploadTask extends BaseAsyncTask {

    protected byte[] cropAvatar() {
        Rect rect = activity.mImageView.getMapCropRect();
        Bitmap bitmap = BitmapUtils.copyRegion(activity.mBitmap, rect);
        // Returns null when copyRegion yields no bitmap; uploadAvatar then reports it with a
        // server error toast.
        return bitmap == null ? null : BitmapUtils.compressToJpeg(bitmap, true);
    }

    @Override
    protected void onPostExecute(Object result) {
        uploadAvatar((byte[]) result);
    }

    protected void uploadAvatar(byte[] data) {
        if (data == null) {
            ToastHelper.showLongToast(R.string.server_exception);
            return;
        }
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        // Without a logged-in session nothing is uploaded and no message is shown.
        if (session != null) {
            SapiAccountManager.getInstance().getAccountService()
                    .setPortrait(new CacheAvatarCallback(activity, data),
                            session.bduss, data, null);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return cropAvatar();
    }

    final CropImageActivity activity;

    AvatarUploadTask(CropImageActivity activity) {
        super();
        this.activity = activity;
    }
}
